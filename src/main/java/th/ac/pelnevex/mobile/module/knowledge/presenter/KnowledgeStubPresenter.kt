/*
 * Implements the base presenter contract with attach and detach hooks that do nothing, and keeps
 * the activity and view passed to its constructor.
 */
package th.ac.pelnevex.mobile.module.knowledge.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.knowledge.KuKnowledgeActivity
import th.ac.pelnevex.mobile.module.knowledge.contract.BaseContract

class KnowledgeStubPresenter(private val activity: KuKnowledgeActivity, private val model: BaseContract.BaseView) : BaseContract.BasePresenter {

    override fun attachView(mvpView: MvpView) {

    }

    override fun detachView() {

    }
}
