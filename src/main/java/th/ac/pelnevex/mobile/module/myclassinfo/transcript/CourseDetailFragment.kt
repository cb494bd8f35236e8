/*
 * Shows one course's details. It keeps the chosen AvailabeCourse across recreation and asks the
 * presenter for that course's detail when the view is created. When the response reaches
 * onCourseDetailLoaded, it fills in the code, names, credits, instructor list and syllabus text. A
 * progress dialog covers the request. The stored response is later read by SyllabusOpenConsumer,
 * which a tap on the overview row triggers, and instructor taps go to InstructorClickHandler; both
 * reach the host through activityMain.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.AvailabeCourse
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoCourseDetailResponse
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity
import th.ac.pelnevex.mobile.module.myclassinfo.adapter.InstructorAdapter
import th.ac.pelnevex.mobile.module.myclassinfo.contract.CourseDetailContract
import th.ac.pelnevex.mobile.module.myclassinfo.presenter.CourseDetailPresenter

class CourseDetailFragment : BaseFragment(), CourseDetailContract.CourseDetailView {

    /**
     * Set in onCreate by casting baseActivity, so the fragment must sit in a
     * UniversityClassInfoActivity; the click handlers reach the host through it.
     */
    lateinit var activityMain: UniversityClassInfoActivity

    private val presenter: CourseDetailContract.CourseDetailPresenter = CourseDetailPresenter()

    private var availableCourse: AvailabeCourse? = null

    /**
     * Built once in onCreate and reused by every load; InstructorClickHandler becomes its click
     * listener.
     */
    lateinit var instructorDetail: InstructorAdapter

    /**
     * Null until the detail arrives; SyllabusOpenConsumer reads it, which is why it is internal.
     */
    internal var courseDetailResponse: ClassinfoCourseDetailResponse? = null

    override fun createPresenter() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityMain = baseActivity as UniversityClassInfoActivity
        instructorDetail = InstructorAdapter(activityMain)
        // A new instance takes the course from its arguments, and a recreated one takes it from
        // the state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            availableCourse = arguments?.getParcelable(ARG_AVAILABLE_COURSE)
        } else {
            availableCourse = savedInstanceState.getParcelable(ARG_AVAILABLE_COURSE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_AVAILABLE_COURSE, availableCourse)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_class_info_course_detail, container, false)
        // Paired with detachView in onDestroyView.
        presenter.attachView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In this fragment, only onCourseDetailLoaded dismisses this dialog.
        activityMain.showProgressDialog()
        // Passes null when no course was handed over.
        presenter.loadCourseDetail(availableCourse?.id)

        // throttleFirst lets one tap through and drops the rest for 500 ms, so a double tap opens
        // the syllabus only once.
        RxView.clicks(requireView().findViewById<LinearLayout>(R.id.ll_parent_coruse_overview))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(SyllabusOpenConsumer(this))

        instructorDetail.onItemClickListener = InstructorClickHandler(this)
    }

    override fun onCourseDetailLoaded(response: ClassinfoCourseDetailResponse) {
        activityMain.dismissProgressDialog()
        // Kept for SyllabusOpenConsumer, which builds the syllabus screen from it.
        courseDetailResponse = response

        val course = courseDetailResponse!!.data.course
        requireView().findViewById<TextView>(R.id.tv_course_subjectId).text = course.subjectId
        requireView().findViewById<TextView>(R.id.tv_course_subjectNameTh).text = course.subjectNameTh
        requireView().findViewById<TextView>(R.id.tv_course_subjectNameEn).text = course.subjectNameEn
        requireView().findViewById<TextView>(R.id.tv_course_credits).text = course.credits.toString()

        val instructors = courseDetailResponse!!.data.instructors
        instructorDetail.instructors = instructors
        val rc = requireView().findViewById<RecyclerView>(R.id.rc_instructor_list)
        // A new layout manager is set on each load because the RecyclerView belongs to the current
        // view.
        rc.layoutManager = LinearLayoutManager(activityMain)
        rc.setHasFixedSize(true)
        rc.adapter = instructorDetail

        val courseOverview = courseDetailResponse!!.data.courseOverview
        requireView().findViewById<TextView>(R.id.tv_courseOverview_th).text = courseOverview.syllabusTh
        requireView().findViewById<TextView>(R.id.tv_courseOverview_en).text = courseOverview.syllabusEn
    }

    companion object {
        /**
         * One key serves both the arguments and the saved state.
         */
        private val ARG_AVAILABLE_COURSE = "courseAvailable"

        /** The detail of [course], handed over in the arguments. */
        fun newInstance(course: AvailabeCourse?): CourseDetailFragment {
            val fragment = CourseDetailFragment()
            val args = Bundle()
            args.putParcelable(ARG_AVAILABLE_COURSE, course)
            fragment.arguments = args
            return fragment
        }
    }

}
