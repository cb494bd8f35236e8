package th.ac.pelnevex.mobile.module.knowledge.contract

import app.base.mvp.core.contract.MvpView

/**
 * A minimal view/presenter pair for screens with no methods of their own, such as
 * KuKnowledgeActivity.
 */
class BaseContract {
    interface BasePresenter : app.base.mvp.core.contract.BasePresenter<BaseView>

    interface BaseView : MvpView
}
