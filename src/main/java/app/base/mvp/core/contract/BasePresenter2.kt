package app.base.mvp.core.contract

/**
 * Base class for presenters that keep their view here: [view] is the view given to [attachView]
 * and is null before it and after [detachView].
 */
abstract class BasePresenter2<V> : BasePresenter<V> {

    var view: V? = null
        private set

    /**
     * The cast is unchecked: a view of another type fails only where the subclass uses it as V.
     */
    @Suppress("UNCHECKED_CAST")
    override fun attachView(view: MvpView?) {
        this.view = view as V?
    }

    override fun detachView() {
        view = null
    }
}
