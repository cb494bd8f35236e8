/*
 * Drives the directory activity through DirectoryDriver against the local BackendServer and checks
 * its rules screen by screen: which fragment each directory type opens, how the top-level search
 * matches names across types, how the emergency list filters, how the staff search pages, and what
 * an expired token brings up. Each test opens the directory in English, with no token unless one
 * is passed. It waits on visible texts rather than on calls, pumping the main looper between steps
 * so that background replies land before the asserts.
 */
package th.ac.pelnevex.mobile.directory

import android.app.Application
import android.support.v7.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryType
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryTypeData
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryTypeResponse
import th.ac.pelnevex.mobile.module.directory.fragment.DirectoryFragment
import th.ac.pelnevex.mobile.module.directory.fragment.EmergencyFragment
import th.ac.pelnevex.mobile.module.directory.fragment.FacultyFragment
import th.ac.pelnevex.mobile.module.directory.fragment.PeopleSearchFragment
import th.ac.pelnevex.mobile.module.directory.fragment.PersonDetailFragment

/** The directory's routing, search and paging rules, through its screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DirectoryRulesTest {

    @Test
    fun eachTypeOpensItsListAndTypesOutsideOneToAHundredDoNothing() {
        // Waiting for "Staff" makes sure the type list has arrived from the server before the
        // first tap.
        val d = DirectoryDriver().open().waitFor("Staff")
        // Three types share FacultyFragment, so each pair is checked both by the fragment class
        // and by the type name shown on the opened screen, and back() then returns to the
        // "Directory" list before the next pair.
        listOf("Staff" to PeopleSearchFragment::class.java, "Faculties" to FacultyFragment::class.java,
            "Offices" to FacultyFragment::class.java, "Emergency numbers" to EmergencyFragment::class.java,
            "Libraries" to FacultyFragment::class.java).forEach { (type, screen) ->
            d.tap(type)
            assertEquals(screen, d.screen!!.javaClass)
            assertTrue(d.texts().contains(type))
            d.back().waitFor("Directory")
        }
        (d.screen as DirectoryFragment).showTypes(DirectoryTypeResponse(data = DirectoryTypeData(
            arrayListOf(DirectoryType(0, "Unsorted", "-"), DirectoryType(101, "Archive", "-")))))
        // showTypes swaps in ids 0 and 101, and tapping both still leaves DirectoryFragment in the
        // container, so neither id routes anywhere.
        d.tap("Unsorted").tap("Archive")
        assertTrue(d.screen is DirectoryFragment)
    }

    @Test
    fun globalSearchMatchesNamesOfEveryTypeOnThisCampus() {
        val d = DirectoryDriver().open().waitFor("Staff")
        // The query is upper case and the names are not, so finding "Fire Station" shows that
        // matching ignores case; the type rows such as "Staff" give way to the results.
        d.search("STATION").waitFor("Fire Station")
        assertTrue(d.texts().contains("Police Station"))
        assertFalse(d.texts().contains("Staff"))
        d.tap("Police Station")
        // An emergency result found by search opens the same "createEmergencyCall" dialog as the
        // emergency list does, with that entry's number.
        assertTrue(d.dialogTexts("createEmergencyCall").contains("191"))

        // "Suda Kaewmanee" matches the query too but must stay hidden, so the global results are
        // narrowed by more than the name.
        d.search("kaew").waitFor("Darunee Kaewkla")
        assertFalse(d.texts().contains("Suda Kaewmanee"))
        d.tap("Darunee Kaewkla")
        assertTrue(d.screen is PersonDetailFragment)
        // A query with no match shows "No results found", and an empty query brings the type list
        // back.
        d.tap("Back").search("no such name").waitFor("No results found")
        d.search("").waitFor("Staff")
    }

    @Test
    fun emergencyListFiltersByNameOrNumberOnTheDevice() {
        val d = DirectoryDriver().open().tap("Emergency numbers").waitFor("Campus Security")
        // Waiting for a row to vanish (shown = false) confirms that the filter has run before the
        // remaining rows are checked.
        d.search("fire").waitFor("Campus Security", shown = false)
        assertTrue(d.texts().contains("Fire Station"))
        // A number query matches by number: after "191", of all rows ending in Station or Security
        // only Police Station is left.
        d.search("191").waitFor("Fire Station", shown = false)
        assertEquals(listOf("Police Station"), d.texts().filter { it.endsWith("Station") || it.endsWith("Security") })
        d.search("zzz").waitFor("No results found")
        d.search("").waitFor("Campus Security")
        // Once the query is cleared, the adapter is back to all four entries, so filtering did not
        // drop rows from its source.
        assertEquals(4, d.activity.findViewById<RecyclerView>(R.id.rc_list_emergency).adapter!!.itemCount)
    }

    @Test
    fun staffSearchLoadsTenAtATimeUntilTheTotalAndANewQueryStartsOver() {
        val d = DirectoryDriver().open().tap("Staff").search("a", submit = true).waitFor("Anan Srisuk")
        val list = d.activity.findViewById<RecyclerView>(R.id.rl_list_people)
        // The first page holds ten rows.
        assertEquals(10, list.adapter!!.itemCount)
        // Each scroll to the last row asks for the next page: 20 after the second page, 23 at the
        // server's total, and 23 again because a scroll past the total adds nothing.
        for (expected in listOf(20, 23, 23)) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            // Pumping stops as soon as the count reaches the expected value, and a slow reply gets
            // up to ten rounds.
            repeat(10) { if (list.adapter!!.itemCount < expected) d.pump() }
            assertEquals(expected, list.adapter!!.itemCount)
        }
        // A new submitted query replaces the same adapter's rows with its two results rather than
        // adding them to the 23.
        d.search("kaew", submit = true).waitFor("Darunee Kaewkla")
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun anExpiredSessionAsksToSignInAgain() {
        // The test expects the server to refuse this token, so the first request fails when the
        // directory opens.
        val d = DirectoryDriver().open(authToken = "expired-token")
        d.pump()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The latest dialog must be the session login prompt, matched by its title string, not
        // just any dialog.
        assertTrue(d.runner.visibleTexts(dialog.window!!.decorView).contains(d.activity.getString(R.string.session_login_title)))
    }
}
