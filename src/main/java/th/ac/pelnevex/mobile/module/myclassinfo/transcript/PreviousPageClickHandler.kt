package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.widget.ImageView
import com.d.a.c.b_2
import io.b.d.e_2
import th.ac.pelnevex.mobile.R

/**
 * Steps back one page. On page 0 the click changes nothing.
 */
class PreviousPageClickHandler(private val fragment: SyllabusFragment) : e_2<Any> {

    override fun a(t: Any) {
        if (fragment.currentPage > 0) {
            fragment.currentPage--
            fragment.loadSyllabusPage()
            // Runs after the new page is requested. Reaching page 0 also updates the left arrow.
            if (fragment.currentPage > 0) {
                b_2.f(fragment.requireView().findViewById<ImageView>(R.id.imv_right_pic))
                        .a(true)
            } else {
                b_2.f(fragment.requireView().findViewById<ImageView>(R.id.imv_right_pic))
                        .a(true)
                b_2.f(fragment.requireView().findViewById<ImageView>(R.id.imv_left_pic))
                        .a(false)
            }
        }
    }

}
