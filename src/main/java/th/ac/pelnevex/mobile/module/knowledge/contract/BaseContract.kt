package th.ac.pelnevex.mobile.module.knowledge.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * A minimal view/presenter pair for screens with no methods of their own, such as
 * KuKnowledgeActivity.
 */
class BaseContract {
    interface BasePresenter : a_2<BaseView>

    interface BaseView : c_2
}
