// Stand-in for the obfuscated name io.b.f_2 that the app's code calls: RxJava 2's Observable.
// Its obfuscated instance methods are extensions here that hand on to the real ones; a file that
// calls them imports io.b.*.
package io.b

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

typealias f_2<T> = Observable<T>

/** observeOn */
fun <T> Observable<T>.a(scheduler: Scheduler): Observable<T> = observeOn(scheduler)

/** subscribeOn */
fun <T> Observable<T>.b(scheduler: Scheduler): Observable<T> = subscribeOn(scheduler)

/** map */
fun <T, R> Observable<T>.b(mapper: Function<in T, out R>): Observable<R> = map(mapper)

/** throttleFirst */
fun <T> Observable<T>.c(time: Long, unit: TimeUnit): Observable<T> = throttleFirst(time, unit)

/** subscribe(onNext) */
fun <T> Observable<T>.a(onNext: Consumer<in T>): Disposable = subscribe(onNext)

/** subscribe(onNext, onError) */
fun <T> Observable<T>.a(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable = subscribe(onNext, onError)

/** subscribe(onNext, onError, onComplete) */
fun <T> Observable<T>.a(onNext: Consumer<in T>, onError: Consumer<in Throwable>, onComplete: io.reactivex.functions.Action): Disposable =
    subscribe(onNext, onError, onComplete)

/** delay(time, unit) */
fun <T> Observable<T>.b(time: Long, unit: TimeUnit): Observable<T> = delay(time, unit)

/** flatMap with the most inner observables subscribed at once */
fun <T, R> Observable<T>.a(mapper: Function<in T, out io.reactivex.ObservableSource<out R>>, maxConcurrency: Int): Observable<R> =
    flatMap(mapper, maxConcurrency)

/** a(fn) with one argument: map (FriendPresenterImpl maps each friends page to its contact list). */
fun <T, R> Observable<T>.a(mapper: Function<in T, out R>): Observable<R> = map(mapper)
