// Stand-in for Realm Java's io.realm.Realm (its native core does not load on the JVM). An in-memory
// object store: each class's objects in a list, keyed by the model's @PrimaryKey field where it has
// one. Realms opened with the same configuration name share one store for the life of the process.
// Writes need a write transaction, as in Realm; queries filter and sort by field name.
package io.realm

import android.content.Context
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.internal.Table
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap

class Realm private constructor(val configuration: RealmConfiguration) : BaseRealm(configuration.path) {

    /** The objects of one store, per class, in insertion order. */
    private class Store {
        val objects = LinkedHashMap<Class<*>, MutableList<RealmModel>>()
        val tables = HashMap<Class<*>, Table>()
    }

    private val store: Store = synchronized(stores) { stores.getOrPut(configuration.path) { Store() } }

    val schema = RealmSchema()

    var isInTransaction = false
        private set

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun beginTransaction() {
        checkIfValid()
        check(!isInTransaction) { "The Realm is already in a write transaction." }
        isInTransaction = true
    }

    fun commitTransaction() {
        checkIfValid()
        check(isInTransaction) { "Changing Realm data can only be done from inside a transaction." }
        isInTransaction = false
    }

    /** Ends the transaction; changes already made to the in-memory objects stay. */
    fun cancelTransaction() {
        checkIfValid()
        isInTransaction = false
    }

    /** Runs [transaction] in a write transaction, committed when it returns, ended if it throws. */
    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try {
            transaction.execute(this)
        } catch (e: Throwable) {
            if (isInTransaction) cancelTransaction()
            throw e
        }
        commitTransaction()
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        checkIfValid()
        return RealmQuery(this, clazz)
    }

    /** Stores a copy of [realmObject] (and of the models it links) and returns the stored copy. */
    fun <E : RealmModel> copyToRealm(realmObject: E): E {
        checkInTransaction()
        return copyOrUpdate(realmObject, false, IdentityHashMap())
    }

    /**
     * Like [copyToRealm], but an object whose primary key is already stored overwrites that
     * object's fields instead. The class must have a @PrimaryKey field.
     */
    fun <E : RealmModel> copyToRealmOrUpdate(realmObject: E): E {
        checkInTransaction()
        requirePrimaryKey(realmObject.javaClass)
        return copyOrUpdate(realmObject, true, IdentityHashMap())
    }

    fun insertOrUpdate(realmObject: RealmModel) {
        copyToRealmOrUpdate(realmObject)
    }

    /** Deletes every stored object of [clazz]. */
    fun delete(clazz: Class<out RealmModel>) {
        deleteObjects(objectsOf(clazz).toList())
    }

    fun deleteAll() {
        deleteObjects(store.objects.values.flatten())
    }

    override fun close() {
        if (isInTransaction) cancelTransaction()
        super.close()
    }

    fun getTable(clazz: Class<out RealmModel>): Table = store.tables.getOrPut(clazz) { Table("class_" + clazz.simpleName) }

    /** Used by generated proxies only, which this store does not use (it keeps the models themselves). */
    fun <E : RealmModel> createObjectInternal(clazz: Class<E>, primaryKeyValue: Any?, acceptDefaultValue: Boolean, excludeFields: List<String>): E =
            throw UnsupportedOperationException("The in-memory Realm keeps ${clazz.simpleName} objects, not proxies")

    @Suppress("UNCHECKED_CAST")
    internal fun <E : RealmModel> objectsOf(clazz: Class<E>): List<E> {
        checkIfValid()
        return (store.objects[clazz] ?: emptyList<RealmModel>()) as List<E>
    }

    /** Removes [objects] from the store and from every list or link that holds them. */
    internal fun deleteObjects(objects: Collection<RealmModel>) {
        checkInTransaction()
        val gone = objects.toCollection(java.util.Collections.newSetFromMap(IdentityHashMap()))
        for (list in store.objects.values) list.removeAll { it in gone }
        for (stored in store.objects.values.flatten()) {
            for (field in storedFields(stored.javaClass)) {
                val value = field.get(stored)
                if (value is RealmList<*>) value.removeAll { it in gone }
                if (value is RealmModel && value in gone) field.set(stored, null)
            }
        }
        gone.forEach { (it as? RealmObject)?.deleted = true }
    }

    private fun checkInTransaction() {
        checkIfValid()
        check(isInTransaction) { "Cannot modify managed objects outside of a write transaction." }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <E : RealmModel> copyOrUpdate(source: E, update: Boolean, copied: IdentityHashMap<Any, Any>): E {
        if (source is RealmObject && source.realm?.store === store && !source.deleted) return source
        copied[source]?.let { return it as E }
        val clazz = source.javaClass
        val objects = store.objects.getOrPut(clazz) { ArrayList() }
        val primaryKey = primaryKeyField(clazz)
        var stored: E? = null
        if (primaryKey != null) {
            val key = primaryKey.get(source)
            stored = objects.firstOrNull { primaryKey.get(it) == key } as E?
            require(stored == null || update) { "Primary key value already exists: $key" }
        }
        if (stored == null) {
            stored = clazz.getDeclaredConstructor().newInstance()
            (stored as? RealmObject)?.realm = this
            objects.add(stored)
        }
        copied[source] = stored!!
        for (field in storedFields(clazz)) {
            field.set(stored, storedValue(field.get(source), update, copied))
        }
        return stored
    }

    private fun storedValue(value: Any?, update: Boolean, copied: IdentityHashMap<Any, Any>): Any? = when (value) {
        is RealmModel -> copyOrUpdate(value, update, copied)
        is RealmList<*> -> RealmList<Any?>().also { list ->
            value.mapTo(list) { if (it is RealmModel) copyOrUpdate(it, update, copied) else it }
        }
        else -> value
    }

    companion object {
        const val DEFAULT_REALM_NAME = "default.realm"

        private val stores = HashMap<String, Store>()
        private var applicationContext: Context? = null
        private var defaultConfiguration: RealmConfiguration? = null

        /** Every instance handed out, so that a new application's init can open them again. */
        private val instances = ArrayList<java.lang.ref.WeakReference<Realm>>()

        /**
         * Must run before any Realm is opened; sets the default configuration if none is set.
         * It runs once per application start. On the JVM one process runs many applications in
         * turn (each test its own), and an earlier one closed its instances in onTerminate: they
         * are open again for the new application, as they would be in a new process.
         */
        @JvmStatic
        fun init(context: Context) {
            applicationContext = context.applicationContext ?: context
            if (defaultConfiguration == null) defaultConfiguration = RealmConfiguration.Builder().build()
            instances.removeAll { it.get() == null }
            instances.forEach { it.get()?.isClosed = false }
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            checkNotNull(applicationContext) { "Call `Realm.init(Context)` before calling this method." }
            return getInstance(defaultConfiguration!!)
        }

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm =
            Realm(configuration).also { instances.add(java.lang.ref.WeakReference(it)) }

        /** The stored fields of a model class: its own and its superclasses' up to RealmObject. */
        internal fun storedFields(clazz: Class<*>): List<Field> {
            val fields = ArrayList<Field>()
            var current: Class<*>? = clazz
            while (current != null && current != RealmObject::class.java && current != Any::class.java) {
                current.declaredFields
                        .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
                        .filter { !it.isAnnotationPresent(Ignore::class.java) }
                        .forEach { it.isAccessible = true; fields.add(it) }
                current = current.superclass
            }
            return fields
        }

        internal fun field(clazz: Class<*>, name: String): Field =
                storedFields(clazz).firstOrNull { it.name == name }
                        ?: throw IllegalArgumentException("Invalid query: field '$name' does not exist in class ${clazz.simpleName}.")

        private fun primaryKeyField(clazz: Class<*>): Field? =
                storedFields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        private fun requirePrimaryKey(clazz: Class<*>) {
            requireNotNull(primaryKeyField(clazz)) {
                "A RealmObject with no @PrimaryKey cannot be updated: ${clazz.simpleName}"
            }
        }
    }
}
