// Stand-in for Realm Java's io.realm.internal.OsSchemaInfo: the schemas of all stored classes.
package io.realm.internal

class OsSchemaInfo(objectsSchemaInfo: Collection<OsObjectSchemaInfo>) {
    private val byName = objectsSchemaInfo.associateBy { it.className }

    fun getObjectSchemaInfo(className: String): OsObjectSchemaInfo =
            byName[className] ?: throw IllegalArgumentException("No schema for class '$className'.")
}
