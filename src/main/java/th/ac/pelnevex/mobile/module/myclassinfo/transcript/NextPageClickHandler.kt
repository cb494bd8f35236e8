/*
 * Moves the syllabus viewer one page forward when the right arrow is tapped, loads that page and
 * updates the arrows: the left arrow is shown, and the right arrow is hidden on the last page.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.widget.ImageView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R

class NextPageClickHandler(private val fragment: SyllabusFragment) : Consumer<Any> {

    override fun accept(t: Any) {
        // The last index is size - 1, so with 3 URLs a tap on page 2 does nothing; a tap on page 1
        // moves to page 2, which then fails the second test and hides the right arrow.
        if (fragment.currentPage < fragment.syllabusUrls!!.size - 1) {
            fragment.currentPage++
            fragment.loadSyllabusPage()
            if (fragment.currentPage < fragment.syllabusUrls!!.size - 1) {
                RxView.visibility(fragment.requireView().findViewById<ImageView>(R.id.imv_left_pic))
                        .accept(true)
            } else {
                RxView.visibility(fragment.requireView().findViewById<ImageView>(R.id.imv_left_pic))
                        .accept(true)
                RxView.visibility(fragment.requireView().findViewById<ImageView>(R.id.imv_right_pic))
                        .accept(false)
            }
        }
    }
}
