package th.ac.pelnevex.mobile.module.knowledge.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.KnowledgeResponse

/**
 * The presenter loads knowledge. The view either shows the response or shows the empty state.
 */
class KnowledgeContract {
    interface KnowledgePresenter : a_2<KnowledgeView> {
        fun loadKnowledge()
    }

    interface KnowledgeView : c_2 {
        fun showKnowledge(response: KnowledgeResponse)
        fun showEmpty()
    }
}
