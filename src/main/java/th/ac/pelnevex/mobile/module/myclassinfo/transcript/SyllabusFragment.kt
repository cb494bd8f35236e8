/*
 * Shows a course syllabus from a list of image URLs, one page at a time, in a zoomable PhotoView
 * that Glide loads. The list comes from the arguments set by newInstance, and currentPage indexes
 * it. The left and right arrows send throttled taps to PreviousPageClickHandler and
 * NextPageClickHandler. Those handlers change currentPage, call loadSyllabusPage and set the
 * arrows' visibility, reading the fragment's internal fields directly.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.github.chrisbanes.photoview.PhotoView
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity

class SyllabusFragment : Fragment() {

    /**
     * Set in onCreate by casting the host; any other host fails with ClassCastException.
     */
    lateinit var activityMain: UniversityClassInfoActivity

    /**
     * Null when the arguments lack the key; the page handlers assume it is non-null.
     */
    internal var syllabusUrls: ArrayList<String>? = null

    /**
     * Index of the page shown; the page handlers keep it between 0 and size - 1.
     */
    internal var currentPage = 0

     /**
      * Loads syllabusUrls[currentPage] into the viewer; callers set currentPage first, and the
      * view must already exist.
      */
     fun loadSyllabusPage() {
         Glide.with(activityMain)
                 .load(syllabusUrls!![currentPage])
                 .into(requireView().findViewById<PhotoView>(R.id.imv_course_syllabus))
    }

    /** The fragment's view; throws IllegalStateException while it has none. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityMain = activity as UniversityClassInfoActivity
        // A new instance reads the URLs from its arguments, a recreated one from the saved state or else its arguments.
        if (savedInstanceState == null) {
            syllabusUrls = arguments?.getStringArrayList(ARG_SYLLABUS_URL)
        } else {
            // If the saved state has no list, the arguments are used instead.
            syllabusUrls = savedInstanceState.getStringArrayList(ARG_SYLLABUS_URL)
                    ?: arguments?.getStringArrayList(ARG_SYLLABUS_URL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_class_info_course_syllabus, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loads the page at currentPage, which is 0 for a new instance. An empty list loads none.
        if (syllabusUrls != null) {
            // Page 0 has no previous page, so the left arrow starts hidden; the right arrow's
            // visibility is not changed here.
            RxView.visibility(requireView().findViewById<ImageView>(R.id.imv_left_pic))
                    .accept(false)
            if (syllabusUrls!!.isNotEmpty())
                Glide.with(activityMain)
                        .load(syllabusUrls!![currentPage])
                        .into(requireView().findViewById<PhotoView>(R.id.imv_course_syllabus))
        }

        // Taps within 500 ms of one that passed are dropped, so taps at 0, 300 and 600 ms turn one
        // page at 0 ms and one at 600 ms.
        RxView.clicks(requireView().findViewById<ImageView>(R.id.imv_left_pic))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PreviousPageClickHandler(this))

        RxView.clicks(requireView().findViewById<ImageView>(R.id.imv_right_pic))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(NextPageClickHandler(this))
    }

    companion object {

        private val ARG_SYLLABUS_URL = "syllabusUrl"

        /**
         * The list travels in the arguments, so a fragment recreated by the system still finds it.
         */
        fun newInstance(syllabusUrls: ArrayList<String>): SyllabusFragment {
            val fragment = SyllabusFragment()
            val args = Bundle()
            args.putStringArrayList(ARG_SYLLABUS_URL, syllabusUrls)
            fragment.arguments = args
            return fragment
        }
    }
}
