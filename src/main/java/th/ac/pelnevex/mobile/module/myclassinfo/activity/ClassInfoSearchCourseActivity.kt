/*
 * Lets the user search by course number and returns the chosen course to the caller. Submitting a
 * non-blank query asks AvailableCoursePresenter for matching courses. The results come back
 * through onAvailableCoursesLoaded, which switches between a not-found panel and the list and
 * passes the courses to the adapter. Tapping a course returns it under "availabeCourse" with
 * RESULT_OK, while back or toolbar navigation returns result code 11 with an empty intent.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoAvailabeCourseResponse
import th.ac.pelnevex.mobile.module.myclassinfo.adapter.CourseSearchAdapter
import th.ac.pelnevex.mobile.module.myclassinfo.contract.AvailableCourseContract
import th.ac.pelnevex.mobile.module.myclassinfo.presenter.AvailableCoursePresenter
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings

class ClassInfoSearchCourseActivity : BaseActivity(), AvailableCourseContract.AvailableCourseView {

    fun getContext(): Context {
        return this
    }

    /**
     * Both are built when the activity object is constructed and are handed this before onCreate,
     * so they live as long as the activity.
     */
    private val presenter = AvailableCoursePresenter(this, this)
    private val adapter = CourseSearchAdapter(this)

    override fun onAvailableCoursesLoaded(response: ClassinfoAvailabeCourseResponse) {
        // An empty result hides the list but does not clear the adapter, so older results stay in
        // it, unseen. INVISIBLE keeps the list's layout space.
        if (response.data.courses.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_not_found).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rc_search_classinfo_list).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_not_found).visibility = View.INVISIBLE
            findViewById<RecyclerView>(R.id.rc_search_classinfo_list).visibility = View.VISIBLE

            // Replaces the whole list and redraws all rows.
            adapter.courses = response.data.courses
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Back does not call super; it returns code 11, the same code as the toolbar click, which
     * differs from the RESULT_OK sent when a course is picked.
     */
    override fun onBackPressed() {
        var data = Intent()
        setResult(11, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_class_info_search_course)

        setupImmersiveStatusBar()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        setupDarkToolbar(findViewById<Toolbar>(R.id.toolbar), View.OnClickListener {
            val data = Intent()
            setResult(11, data)
            finish()
        })

        findViewById<TextView>(R.id.tv_bar_classinfo_search).setText(getString(R.string.text_default_bar_classinfo_search))

        findViewById<RecyclerView>(R.id.rc_search_classinfo_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_search_classinfo_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rc_search_classinfo_list).adapter = adapter

        // The object implements both the support and framework listener interfaces; only the
        // support SearchView uses it here.
        findViewById<SearchView>(R.id.search_text_input).setOnQueryTextListener(object : android.support.v7.widget.SearchView.OnQueryTextListener, android.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query would throw at the assertion. A query of only spaces sends nothing,
                // while "ABC123" is sent as courseNo.
                if (!query!!.isBlank() && query.isNotEmpty()) {
                    // unit and department are fixed strings. A blank staff id such as "  " is sent
                    // as "".
                    presenter.getAvailableCourse(unit = "SWU",
                            branch = AppSettings.getInstance().getBranch(),
                            department = "001",
                            staffId = if (!AppSettings.getInstance().getStaffId().isBlank()) AppSettings.getInstance().getStaffId() else "",
                            accessToken = AppSettings.getInstance().getAccessToken(),
                            courseNo = query)
                }
                // Returning true marks the submit as handled by this listener.
                return true
            }

            // Typing triggers no search; a request is made only on submit.
            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }
        })

        // it is the tapped course. It goes back under the key "availabeCourse", spelled as the
        // caller must read it.
        adapter.onCourseClick = {
            val data = Intent()
            data.putExtra("availabeCourse", it)
            setResult(RESULT_OK, data)
            finish()
        }
    }

}
