// Stand-in for Realm Java's io.realm.RealmList: the list type of a model's to-many fields (models or
// plain values such as String). Copying a model into a Realm copies the models its lists hold.
package io.realm

open class RealmList<E>() : ArrayList<E>() {
    constructor(vararg objects: E) : this() {
        addAll(objects)
    }
}
