package th.ac.pelnevex.mobile.realm

import io.realm.RealmObject

/**
 * A stored record read back as a whole by UniversityRealmUtils.getUniversityRecords; no caller
 * reads a field of it.
 */
open class UniversityRecord : RealmObject()
