package th.ac.pelnevex.mobile.module.report.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * Binds the category view and presenter types and adds no methods of its own.
 */
class CategoryContract {
    interface CategoryView : c_2
    interface CategoryPresenter : a_2<CategoryView>
}
