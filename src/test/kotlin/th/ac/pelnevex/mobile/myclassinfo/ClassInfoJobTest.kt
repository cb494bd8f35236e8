package th.ac.pelnevex.mobile.myclassinfo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity

/** My courses by year and semester, with the year's credits. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // a screen tall enough for the whole home grid
class ClassInfoJobTest {

    @Test
    fun aStudentSeesTheCoursesOfEachYear() {
        val d = TileDriver().signIn("b6010500001").fromHome("Class Info").waitFor("Academic year 2019")
        assertEquals(UniversityClassInfoActivity::class.java, d.runner.current.javaClass)
        assertTrue("Academic year 2020" in d.texts())
        assertFalse("Computers and Programming" in d.texts())

        d.tap("Academic year 2019").waitFor("Computers and Programming")
        // 2019: two courses in semester 1 and one in semester 2, three credits each.
        assertTrue(d.texts().containsAll(listOf("Semester 1/2019", "Semester 2/2019", "Calculus I", "9")))
    }
}
