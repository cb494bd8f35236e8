/*
 * Tracks a single selected view: choosing a different view deselects the previous one, if there is
 * one, and stores the new view in rootView.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import android.view.View

class ViewSelectionHandler(private val fragment: CreateOrUpdateEventFragment): (View) -> Unit {

    override fun invoke(view: View) {
        // Choosing the same view again changes nothing. The newly stored view is not marked as
        // selected here.
        if (view != fragment.rootView) {
            fragment.rootView?.isSelected = false
            fragment.rootView = view
        }
    }
}
