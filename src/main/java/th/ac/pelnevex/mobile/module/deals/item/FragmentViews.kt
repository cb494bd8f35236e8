package th.ac.pelnevex.mobile.module.deals.item

import android.support.v4.app.Fragment
import android.view.View

/**
 * Fragment.requireView() as later support libraries have it (28.0.0 lacks it): the fragment's
 * view, or IllegalStateException when it has none (before onCreateView or after onDestroyView).
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
