package th.ac.pelnevex.mobile.module.community.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * Adds no members beyond the two shared base types.
 */
class ActivityContract {

    interface ActivityPresenter : a_2<ActivityView>

    interface ActivityView : c_2
}
