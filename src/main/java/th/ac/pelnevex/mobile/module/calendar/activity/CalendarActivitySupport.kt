package th.ac.pelnevex.mobile.module.calendar.activity

import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/** The signed-in user's stored profile, or null, as the event screen names it. */
val UniversityRealmUtils.userProfile: UserProfile?
    get() = getUserProfile()
