package th.ac.pelnevex.mobile.module.deals.affiliate

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view, which must exist: Fragment.requireView() of later support libraries
 * (support 28 lacks it; BaseFragment has its own).
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
