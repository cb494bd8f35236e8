package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.widget.ImageView
import com.d.a.c.b_2
import io.b.d.e_2
import th.ac.pelnevex.mobile.R

/**
 * Steps forward one page. On the last page the click changes nothing. With three URLs the pages
 * run 0 to 2.
 */
class NextPageClickHandler(private val fragment: SyllabusFragment) : e_2<Any> {

    override fun a(t: Any) {
        // Throws if syllabusUrls is null.
        if (fragment.currentPage < fragment.syllabusUrls!!.size - 1) {
            fragment.currentPage++
            fragment.loadSyllabusPage()
            if (fragment.currentPage < fragment.syllabusUrls!!.size - 1) {
                b_2.f(fragment.requireView().findViewById<ImageView>(R.id.imv_left_pic))
                        .a(true)
            } else {
                b_2.f(fragment.requireView().findViewById<ImageView>(R.id.imv_left_pic))
                        .a(true)
                b_2.f(fragment.requireView().findViewById<ImageView>(R.id.imv_right_pic))
                        .a(false)
            }
        }
    }
}
