package app.base.mvp.core.contract;

/**
 * The presenter side of every MVP contract in the app.
 *
 * <p>attachView takes any {@link MvpView}, not V: each presenter casts it to its own view type.
 * Written in Java so that Kotlin presenters may override attachView with a nullable or a
 * non-null parameter alike.
 *
 * @param <V> the view type of the contract (unbounded: some contracts use Any)
 */
public interface BasePresenter<V> {

    /** Hands the presenter its view; results arriving before this are dropped. */
    void attachView(MvpView view);

    /** Releases the view; results arriving after this are dropped. */
    void detachView();
}
