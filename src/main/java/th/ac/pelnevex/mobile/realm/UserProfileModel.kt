package th.ac.pelnevex.mobile.realm

/**
 * The stored profile under the name UniversityMainActivity and MainPresenter use: the same Realm
 * class as [UserProfile].
 */
typealias UserProfileModel = UserProfile
