// Stand-in for the obfuscated name com.d.a.b.a.a.d_2 the app's code calls: RxBinding's
// RxRecyclerView (rxbinding-recyclerview-v7), whose a(view) = scrollEvents(view).
package com.d.a.b.a.a

import android.support.v7.widget.RecyclerView
import io.reactivex.Observable

object d_2 {
    /**
     * scrollEvents: one item per onScrolled of the view while subscribed (the listener is removed
     * on dispose). The only caller (SearchFriendFragment) reads the layout manager, not the item,
     * so the item is the view itself rather than RxBinding's RecyclerViewScrollEvent.
     */
    fun a(view: RecyclerView): Observable<Any> = Observable.create { emitter ->
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!emitter.isDisposed) emitter.onNext(recyclerView)
            }
        }
        view.addOnScrollListener(listener)
        emitter.setCancellable { view.removeOnScrollListener(listener) }
    }
}
