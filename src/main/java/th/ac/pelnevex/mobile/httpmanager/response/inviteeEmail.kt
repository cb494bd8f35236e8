package th.ac.pelnevex.mobile.httpmanager.response

import th.ac.pelnevex.mobile.common.ApiError

/**
 * Answer of POST invitees/localContacts for the device contacts' e-mails: the university members
 * among them. UniversityRealmUtils.saveInvitee marks the stored contacts with these e-mails as
 * members.
 */
class inviteeEmail(
        override var resultCode: Int = 0,
        override var resultDescription: String = "",
        override var developerMessage: String = "",
        var data: ArrayList<Member> = ArrayList()
) : ApiError() {

    /** A university member found by one of the e-mails sent. */
    class Member(
            var email: String = "",
            var userId: String = "",
            var studentCode: String = "",
            var firstNameTh: String = "",
            var lastNameTh: String = "",
            var firstNameEn: String = "",
            var lastNameEn: String = "",
            var profileImageUrl: String = ""
    )
}
