// Stand-ins for the obfuscated names of RxJava 2's CompositeDisposable methods that the app's code
// calls (b = clear, a = dispose, in the order the code calls clear() and dispose() elsewhere); a file
// that calls them imports them by name (io.reactivex.disposables.a, .b).
package io.reactivex.disposables

/** clear */
fun CompositeDisposable.b() = clear()

/** dispose */
fun CompositeDisposable.a() = dispose()
