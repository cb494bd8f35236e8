package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

/**
 * The e-mail addresses of local contacts that the server looks up.
 */
data class InviteesLocalContactsRequest(
    @SerializedName("emails") var emails: ArrayList<String> = ArrayList()
)
