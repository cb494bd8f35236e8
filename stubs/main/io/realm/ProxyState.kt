// Stand-in for Realm Java's io.realm.ProxyState: the Realm and row behind a generated proxy.
package io.realm

import io.realm.internal.Row

/**
 * Holds the Realm, row and flags a generated proxy sets while it is built; isUnderConstruction
 * stays true until setConstructionFinished.
 */
class ProxyState<E : RealmModel>(private val model: E) {
    private var realm: BaseRealm? = null
    private var row: Row? = null
    private var acceptDefaultValue = false
    private var excludeFields: List<String> = emptyList()
    private var underConstruction = true

    fun `getRealm$realm`(): BaseRealm? = realm

    fun `setRealm$realm`(realm: BaseRealm?) {
        this.realm = realm
    }

    fun `getRow$realm`(): Row? = row

    fun `setRow$realm`(row: Row?) {
        this.row = row
    }

    fun `getAcceptDefaultValue$realm`(): Boolean = acceptDefaultValue

    fun `setAcceptDefaultValue$realm`(acceptDefaultValue: Boolean) {
        this.acceptDefaultValue = acceptDefaultValue
    }

    fun `setExcludeFields$realm`(excludeFields: List<String>) {
        this.excludeFields = excludeFields
    }

    fun isUnderConstruction(): Boolean = underConstruction

    fun setConstructionFinished() {
        underConstruction = false
    }
}
