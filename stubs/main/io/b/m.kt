// Stand-in for the obfuscated name io.b.m the app's code calls: RxJava's Observable, as the type of
// a CalendarAPI call (FriendPresenterImpl keeps the friends request in a value of this type).
package io.b

typealias m<T> = io.reactivex.Observable<T>
