/*
 * Shows one invitee's name in tv_name_of_invitee: the email when firstNameTh is blank, otherwise
 * the display name from AppSettings.getDisplayName.
 */
package th.ac.pelnevex.mobile.module.calendar.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.getDisplayName
import io.b.d.*

class InviteeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(data: InviteeStatus) {
        itemView.run {
            // firstNameTh must not be null, since the !! throws in that case; a blank value
            // selects the email.
            val blank = data.firstNameTh?.isBlank()!!
            com.d.a.d.c_2.b(findViewById(R.id.tv_name_of_invitee))
                    .a(if (blank) data.email else AppSettings.getInstance().getDisplayName(data))
        }
    }

}
