// Stand-in for Realm Java's io.realm.annotations.Ignore: a field so marked is not stored.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Ignore
