// Stand-in for the io.realm.KUContactRealmModelRealmProxyInterface that Realm's annotation
// processor generates for KUContactRealmModel: one getter and setter per stored field, as
// io/realm/KUContactRealmModelRealmProxy.java implements them.
package io.realm

/**
 * One realmGet$/realmSet$ pair per stored contact field; isKUContact is Boolean and every other
 * field is String.
 */
interface KUContactRealmModelRealmProxyInterface {
    fun `realmGet$contactID`(): String
    fun `realmSet$contactID`(value: String)
    fun `realmGet$contactName`(): String
    fun `realmSet$contactName`(value: String)
    fun `realmGet$contactEmail`(): String
    fun `realmSet$contactEmail`(value: String)
    fun `realmGet$contactPhone`(): String
    fun `realmSet$contactPhone`(value: String)
    fun `realmGet$contactPhoto`(): String
    fun `realmSet$contactPhoto`(value: String)
    fun `realmGet$isKUContact`(): Boolean
    fun `realmSet$isKUContact`(value: Boolean)
    fun `realmGet$kuFirstNameTh`(): String
    fun `realmSet$kuFirstNameTh`(value: String)
    fun `realmGet$kuFirstNameEn`(): String
    fun `realmSet$kuFirstNameEn`(value: String)
    fun `realmGet$kuLastNameTh`(): String
    fun `realmSet$kuLastNameTh`(value: String)
    fun `realmGet$kuLastNameEn`(): String
    fun `realmSet$kuLastNameEn`(value: String)
    fun `realmGet$kuProfileImageUrl`(): String
    fun `realmSet$kuProfileImageUrl`(value: String)
    fun `realmGet$kuUserId`(): String
    fun `realmSet$kuUserId`(value: String)
    fun `realmGet$kuStudentCode`(): String
    fun `realmSet$kuStudentCode`(value: String)
}
