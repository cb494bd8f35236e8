/*
 * Takes a signed-in student from the home grid's Class Info tile into course search, with
 * TileDriver taps and a runner.settle after each direct view click. The first test finds a course
 * by "calculus", waits for its description, then opens its instructor and waits for the
 * instructor's data. The second finds a course by "theory" and checks that tapping its overview
 * row resumes the syllabus fragment. Both rely on the course texts seeded in the backend.
 */
package th.ac.pelnevex.mobile.myclassinfo

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.myclassinfo.activity.ClassInfoProfessorActivity
import th.ac.pelnevex.mobile.module.myclassinfo.activity.ClassInfoSearchCourseActivity

/** A student searches a course, reads its detail and opens an instructor. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // a screen tall enough for the whole home grid
class CourseSearchJobTest {

    @Test
    fun aStudentFindsACourseAndItsInstructor() {
        val d = TileDriver().signIn("b6010500001").fromHome("Class Info").waitFor("Academic year 2019")
        // The search icon is clicked directly by id, and settle lets the search activity start
        // before its class is checked.
        d.runner.current.findViewById<View>(R.id.imv_classinfo_search).performClick()
        d.runner.settle()
        assertEquals(ClassInfoSearchCourseActivity::class.java, d.runner.current.javaClass)
        // Passing true submits the query, not just types it, so the result list is requested.
        d.runner.current.findViewById<SearchView>(R.id.search_text_input).setQuery("calculus", true)
        d.runner.settle()

        // Waiting on the description shows that the detail screen has loaded before the instructor
        // row is tapped.
        d.tap("Calculus I").waitFor("Limits, derivatives, integrals")
        d.tap("Asst. Prof. Malee Thongdee")
        assertEquals(ClassInfoProfessorActivity::class.java, d.runner.current.javaClass)
        // The instructor's department loads after the activity opens, so it is awaited rather than
        // read at once.
        d.waitFor("Science Mathematics")
    }

    @Test
    fun aCourseWithoutSyllabusPagesOpensAnEmptySyllabus() {
        val d = TileDriver().signIn("b6010500001").fromHome("Class Info").waitFor("Academic year 2019")
        d.runner.current.findViewById<View>(R.id.imv_classinfo_search).performClick()
        d.runner.settle()
        d.runner.current.findViewById<SearchView>(R.id.search_text_input).setQuery("theory", true)
        d.runner.settle()

        d.tap("Theory of Computation").waitFor("01204213")
        // Clicking the overview row is what adds the syllabus fragment under the tag looked up
        // below.
        d.runner.current.findViewById<View>(R.id.ll_parent_coruse_overview).performClick()
        d.runner.settle()
        val syllabus = (d.runner.current as AppCompatActivity).supportFragmentManager.findFragmentByTag("ClassInfoCourseSyllabusFragment")
        // The !! fails the test if no fragment was added under that tag. isResumed shows it is on
        // screen even though this course has no syllabus pages.
        assertTrue(syllabus!!.isResumed)
    }
}
