package app.base.mvp.core.contract

/**
 * Marker for every view of the app's MVP contracts; a presenter is handed one through
 * [BasePresenter.attachView].
 */
interface MvpView
