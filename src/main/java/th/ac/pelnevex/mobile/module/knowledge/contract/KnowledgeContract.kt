/*
 * Defines the knowledge-list contract: the view asks the presenter to loadKnowledge, and the
 * presenter answers with either showKnowledge carrying the response or showEmpty. Both answers end
 * the loading indicators.
 */
package th.ac.pelnevex.mobile.module.knowledge.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.KnowledgeResponse

class KnowledgeContract {
    interface KnowledgePresenter : BasePresenter<KnowledgeView> {
        fun loadKnowledge()
    }

    interface KnowledgeView : MvpView {
        /** The host activity; the presenter hands it an expired session. */
        fun getContext(): Context
        fun showKnowledge(response: KnowledgeResponse)
        fun showEmpty()
    }
}
