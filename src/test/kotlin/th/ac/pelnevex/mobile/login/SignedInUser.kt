package th.ac.pelnevex.mobile.login

import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.server.State
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/**
 * A seed user who logged in on an earlier run: the server's session and what the login left in the
 * app (tokens, the logged-in flag, the profile in Realm), as LoginTest shows the login leaves them.
 */
object SignedInUser {

    fun signIn(server: BackendServer, userId: String = "b6010500001"): State.Session {
        val user = server.state.user(userId)!!
        val session = server.state.signIn(user)
        AppSettings.getInstance().apply {
            accessToken = "Bearer ${session.accessToken}"
            userToken = session.refreshToken
            this.userId = userId
            username = user.get("username").asString
            profile = user.get("username").asString
            isLoggedIn = true
        }
        val profile = UserProfile()
        profile.username = user.get("username").asString
        profile.userId = userId
        profile.studentId = userId
        profile.firstNameEn = user.get("firstNameEn").asString
        UniversityRealmUtils.getInstance().realm!!.executeTransaction { it.copyToRealmOrUpdate(profile) }
        return session
    }
}
