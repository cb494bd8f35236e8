package th.ac.pelnevex.mobile.module.about.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * Groups the view and presenter interfaces of the about screen.
 */
class AboutContracts {
    interface AboutView : c_2

    interface AboutPresenter : a_2<AboutView>
}
