/*
 * Stand-in for Anko's view lookup (org.jetbrains.anko, not served by a registry): only `find`, for
 * the Activity and View receivers the app calls it on.
 */
package org.jetbrains.anko

import android.app.Activity
import android.view.View

/** The view with [id] in this activity's content, as [T]; throws if there is none. */
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

/** The view with [id] under this view, as [T]; throws if there is none. */
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T
