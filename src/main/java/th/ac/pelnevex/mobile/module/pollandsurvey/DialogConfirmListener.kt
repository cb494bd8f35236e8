package th.ac.pelnevex.mobile.module.pollandsurvey

import com.afollestad.materialdialogs.f_2

/**
 * On confirm, it swaps in a fresh poll list through showPollFragment.
 */
class DialogConfirmListener(private val activity: PollandSurveyActivity) : f_2.i {
    override fun a(dialog: f_2) {
        activity.showPollFragment()
    }
}
