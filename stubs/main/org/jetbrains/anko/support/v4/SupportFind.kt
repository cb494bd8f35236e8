/*
 * Stand-in for Anko's support-library view lookup (org.jetbrains.anko.support.v4, not served by a
 * registry): only `find` on a support Fragment.
 */
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import android.view.View

/** The view with [id] in this fragment's view, as [T]; throws if the fragment has no view or no such view. */
inline fun <reified T : View> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T
