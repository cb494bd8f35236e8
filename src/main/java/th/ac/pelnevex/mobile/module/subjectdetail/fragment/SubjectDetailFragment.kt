/*
 * Shows a subject's detail page as six collapsible sections and passes the back button to its
 * host. onAttach captures the host activity as a CourseDetailCallBack, onCreateView inflates the
 * layout, and onViewCreated wires each header row to toggleLayout for its own section. The
 * presenter is created with the fragment and handed to the base class through createPresenter.
 */
package th.ac.pelnevex.mobile.module.subjectdetail.fragment

import app.base.mvp.core.contract.BasePresenter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import net.cachapa.expandablelayout.ExpandableLayout
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.module.subjectdetail.contract.SubjectDetailContract
import th.ac.pelnevex.mobile.module.subjectdetail.presenter.SubjectDetailPresenterImpl

class SubjectDetailFragment : BaseFragment(), SubjectDetailContract.SubjectDetailView {

    // Toggles the given section between its expanded and collapsed state
    fun toggleLayout(layout: ExpandableLayout) {
        // Each call flips one state, so two taps on the same header return the section to where it
        // started.
        if (layout.isExpanded()) {
            layout.collapse()
        } else {
            layout.expand()
        }
    }

    /**
     * Set in onAttach to the host activity; SubjectDetailActivity's createProgressDialog calls
     * finish, so the back icon closes the screen.
     */
    var callback: CourseDetailCallBack? = null
    /**
     * Made once per fragment instance, so createPresenter hands the base class the same object
     * every time.
     */
    private val presenter: SubjectDetailContract.SubjectDetailPresenter
            = SubjectDetailPresenterImpl()

    override fun createPresenter(): BasePresenter<SubjectDetailContract.SubjectDetailView> {
        return presenter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must implement CourseDetailCallBack, or this cast throws while the fragment
        // attaches.
        callback = context as CourseDetailCallBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.subject_detail_fragment_layout, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each header row toggles only its own ExpandableLayout, looked up again on every click,
        // so the six sections open and close independently.
        requireView().findViewById<LinearLayout>(R.id.ll_course_syllabus_parent)
                .setOnClickListener { toggleLayout(requireView().findViewById<ExpandableLayout>(R.id.expandable_course_syllabus)) }
        requireView().findViewById<LinearLayout>(R.id.ll_course_grade_parent)
                .setOnClickListener { toggleLayout(requireView().findViewById<ExpandableLayout>(R.id.expandable_course_grading)) }
        requireView().findViewById<LinearLayout>(R.id.ll_course_estimate_parent)
                .setOnClickListener { toggleLayout(requireView().findViewById<ExpandableLayout>(R.id.expandable_course_estimate)) }
        requireView().findViewById<LinearLayout>(R.id.ll_course_meeting_parent)
                .setOnClickListener { toggleLayout(requireView().findViewById<ExpandableLayout>(R.id.expandable_course_meeting)) }
        requireView().findViewById<LinearLayout>(R.id.ll_course_sheets_parent)
                .setOnClickListener { toggleLayout(requireView().findViewById<ExpandableLayout>(R.id.expandable_course_sheets)) }
        requireView().findViewById<LinearLayout>(R.id.ll_course_outline_parent)
                .setOnClickListener { toggleLayout(requireView().findViewById<ExpandableLayout>(R.id.expandable_course_outline)) }

        // throttleFirst passes a tap and drops any others within the next 500 ms: taps at 0, 200
        // and 600 ms give calls at 0 and 600 only, so a double tap cannot fire the callback twice.
        RxView.clicks(requireView().findViewById<ImageView>(R.id.imv_back_subject_detail))
                .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> { callback?.createProgressDialog() })
    }

    /**
     * The hosting activity implements this; the fragment calls its single method when the back
     * icon is tapped.
     */
    interface CourseDetailCallBack {
        fun createProgressDialog()
    }

    companion object {
        fun newInstance(): SubjectDetailFragment {
            return SubjectDetailFragment()
        }
    }
}
