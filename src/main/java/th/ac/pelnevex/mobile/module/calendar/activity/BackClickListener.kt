/*
 * Sends a toolbar navigation click to the activity's own back handling, so both act the same.
 */
package th.ac.pelnevex.mobile.module.calendar.activity

import android.view.View

internal class BackClickListener(private val activity: CreateOrUpdateEventActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
