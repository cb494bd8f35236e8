package th.ac.pelnevex.mobile.myclassinfo

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity
import th.ac.pelnevex.mobile.utils.AppSettings

/** J35: my courses by year and semester, with the year's credits. */
@RunWith(RobolectricTestRunner::class)
class ClassInfoJobTest {

    @Test
    fun aStudentSeesTheCoursesOfEachYear() {
        val d = TileDriver().signIn("b6010500001")
        AppSettings.getInstance().setMainMenuJson(
                """{"data":{"menus":[{"id":0,"nameEn":"Profile"},{"id":1,"nameEn":"Map"},{"id":2,"nameEn":"Class Info"}]}}""")
        d.open(UniversityClassInfoActivity::class.java, 2, "Class Info").waitFor("Academic year 2019")
        assertTrue(d.texts().containsAll(listOf("Class Info", "Academic year 2020")))
        assertFalse("Computers and Programming" in d.texts())

        d.tap("Academic year 2019").waitFor("Computers and Programming")
        // 2019: two courses in semester 1 and one in semester 2, three credits each.
        assertTrue(d.texts().containsAll(listOf("Semester 1/2019", "Semester 2/2019", "Calculus I", "9")))
    }
}
