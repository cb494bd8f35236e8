/*
 * Pins two checks in UniversityFormatUtils. isUniversityId returns false only for result code
 * 20000 among the values tried. isTodayAfter is true when the current time lies between a start
 * and an end written as yyyy-MM-dd HH:mm:ss.
 */
package th.ac.pelnevex.mobile.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UniversityFormatUtilsTest {

    private val utils = UniversityFormatUtils.getInstance()

    @Test
    fun onlyTheSuccessClassPassesTheResultCodeCheck() {
        // A number and its numeric string give the same answer: 20000 gives false, and every other
        // code tried gives true.
        assertFalse(utils.isUniversityId(20000))
        assertFalse(utils.isUniversityId("20000"))
        assertTrue(utils.isUniversityId(42202))
        assertTrue(utils.isUniversityId("40400"))
        assertTrue(utils.isUniversityId(50000))
    }

    @Test
    fun aMissingOrGarbledCodeIsAnError() {
        assertTrue(utils.isUniversityId(null as String?))
        assertTrue(utils.isUniversityId("OK"))
        // A null, a non-numeric string and zero all give true.
        assertTrue(utils.isUniversityId(0))
    }

    @Test
    fun openPeriodCoversNowOnlyBetweenItsEnds() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val hour = 3_600_000L
        val now = System.currentTimeMillis()
        // With hour as 3,600,000 ms, the window from now-1h to now+1h covers now and gives true.
        // The window from now+1h to now+2h has not begun and gives false. An empty start gives
        // false.
        assertTrue(utils.isTodayAfter(format.format(Date(now - hour)), format.format(Date(now + hour))))
        assertFalse(utils.isTodayAfter(format.format(Date(now + hour)), format.format(Date(now + 2 * hour))))
        assertFalse(utils.isTodayAfter("", format.format(Date(now + hour))))
    }

}
