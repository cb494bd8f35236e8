// Stand-in for Realm Java's io.realm.annotations.PrimaryKey (the real library's native core does
// not load on the JVM). The in-memory Realm keys stored objects of a class by the field so marked.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
