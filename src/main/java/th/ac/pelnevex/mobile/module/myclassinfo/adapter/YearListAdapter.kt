/*
 * Shows one row per Year for UniversityClassInfoActivity. Each row holds a nested list that
 * CourseConverter builds from the year's semesters and that a SemesterListAdapter displays. Row
 * clicks expand or collapse that list, and course clicks open the course detail.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.my_class_item_layout.view.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.common.StatusCode
import th.ac.pelnevex.mobile.httpmanager.response.Year
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.CourseConverter
import java.util.concurrent.TimeUnit

class YearListAdapter(private val activity: UniversityClassInfoActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null gives a count of 0. Assigning a new list does not notify the adapter by itself.
     */
    var years: List<Year>? = null

    override fun getItemCount(): Int = years?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.my_class_item_layout, parent, false).run {
            SemesterViewHolder(this)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SemesterViewHolder) {
            holder.bind(years!![position], activity)
        }
    }

    /**
     * Builds a row's whole nested list on every bind, including a new adapter, layout manager and
     * click subscription.
     */
    class SemesterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(year: Year, activity: UniversityClassInfoActivity) = itemView.apply {
            // Outside English the year is shown in the Buddhist era (+543), so 2020 displays as
            // 2563.
            val yearBe = if (AppSettings.getInstance().isEnglish()) year.year else year.year + 543
            tv_course_syllabus.text = "${activity.getString(R.string.classinfo_academic_year)} $yearBe"
            // Starts disabled to match the collapsed state; the click handler below keeps it in
            // step.
            imv_toggle_icon.isEnabled = false
            val courses = ArrayList<StatusCode>()
            // Summed by the toClassInfos callback across all semesters. If the callback passes 3,
            // 3 and 2, the final count row shows 8.
            var countCredit = 0
            // Each semester adds, in order, a title with its number and displayed year, a header
            // row, then its course rows.
            for (i in 0 until year.semesters.size) {
                //title
                courses.add(
                        CourseConverter.converter.createTitleItem("${activity.getString(R.string.classinfo_semester_subject)} ${year.semesters[i].no}/$yearBe")
                )

                //title table
                courses.add(
                        CourseConverter.converter.createTranscriptItem(
                                activity.getString(R.string.classinfo_code_subject),
                                activity.getString(R.string.classinfo_course_subject),
                                activity.getString(R.string.classinfo_credits_subject)
                        )
                )

                //detail course
                courses += CourseConverter.converter.toClassInfos(year.semesters[i].courses, year.year, year.no) { countCredit += it }
            }

            //Total credit
            courses += CourseConverter.converter.createCountItem(countCredit)
            // Receives the flattened items of every semester, with the credit total last.
            val adapter = SemesterListAdapter(courses, activity)


            rc_semester_list.apply {
                layoutManager = LinearLayoutManager(activity)
                setHasFixedSize(true)
            }.adapter = adapter
            // Course clicks call showCourseDetail with 1 as its second argument.
            adapter.onItemClickListener = { course ->
                activity.showCourseDetail(course, 1)
            }
            // throttleFirst keeps only the first click on the row in each 500 ms window, so fast
            // repeated taps toggle once.
            com.jakewharton.rxbinding2.view.RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> {
                expandable_course_syllabus.run {
                    // The toggle icon tracks expansion: it is enabled when expanded and disabled
                    // when collapsed.
                    if (!this.isExpanded()) {
                        this.expand()
                        this@apply.imv_toggle_icon.isEnabled = true
                    } else {
                        this.collapse()
                        this@apply.imv_toggle_icon.isEnabled = false
                    }
                }
            })

        }
    }
}
