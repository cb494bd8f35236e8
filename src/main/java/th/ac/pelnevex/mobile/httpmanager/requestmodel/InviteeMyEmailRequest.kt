package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

/**
 * Request bodies of the invitee e-mail lookup (POST invitees/localContacts).
 */
class InviteeMyEmailRequest {

    /**
     * The e-mail addresses of the user's contacts; the server answers with the ones that belong to
     * university accounts.
     */
    data class LocalEmail(
        @SerializedName("emails") var emails: ArrayList<String> = ArrayList()
    )
}
