/*
 * Moves the syllabus viewer one page back when the left arrow is tapped, loads that page and
 * updates the arrows: the right arrow is shown, and the left arrow is hidden on page 0.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.widget.ImageView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R

class PreviousPageClickHandler(private val fragment: SyllabusFragment) : Consumer<Any> {

    override fun accept(t: Any) {
        // With currentPage at 1, a tap moves to page 0 and reloads, and the else branch hides the
        // left arrow; taps on page 0 do nothing.
        if (fragment.currentPage > 0) {
            fragment.currentPage--
            fragment.loadSyllabusPage()
            if (fragment.currentPage > 0) {
                RxView.visibility(fragment.requireView().findViewById<ImageView>(R.id.imv_right_pic))
                        .accept(true)
            } else {
                RxView.visibility(fragment.requireView().findViewById<ImageView>(R.id.imv_right_pic))
                        .accept(true)
                RxView.visibility(fragment.requireView().findViewById<ImageView>(R.id.imv_left_pic))
                        .accept(false)
            }
        }
    }

}
