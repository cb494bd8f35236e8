/*
 * On a true result, shows the progress dialog and then attaches the event activity to the
 * presenter. A false result does nothing.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import io.reactivex.functions.Consumer

class SaveEventHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Boolean> {

    override fun accept(result: Boolean) {
        if (result) {
            fragment.eventActivity.showProgressDialog()
            fragment.presenter.attachView(fragment.eventActivity)
        }
    }
}
