package th.ac.pelnevex.mobile.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A place the user picked in the location search, kept as a recent location
 * (UniversityRealmUtils.addUniversity / allUniversities).
 */
open class RealmPlace(
        @PrimaryKey var id: String = "",
        var name: String = "",
        var address: String = "",
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        /** When the place was last picked, in milliseconds; the recent list is newest first. */
        var pickedAt: Long = 0
) : RealmObject() {

    /** The name, as the recent-location row shows it. */
    val title: String
        get() = name
}
