package th.ac.pelnevex.mobile.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The holder of the imported contacts: UniversityRealmUtils keeps a single one, id 1, and replaces
 * its list on each import.
 */
open class University : RealmObject() {
    @PrimaryKey
    var id: Int = 0

    /** Number of contacts in [contacts] when they were stored. */
    var total: Int = 0

    var contacts: RealmList<KUContactRealmModel> = RealmList()
}
