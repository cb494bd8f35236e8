package th.ac.pelnevex.mobile.module.directory.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.d.a.d.c_2
import com.google.gson.Gson
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryType
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.module.directory.fragment.DirectoryDetailStaffFragment
import th.ac.pelnevex.mobile.module.directory.fragment.DirectoryFragment
import th.ac.pelnevex.mobile.module.directory.fragment.EmergencyFragment
import th.ac.pelnevex.mobile.module.directory.fragment.FacultyFragment
import th.ac.pelnevex.mobile.module.directory.fragment.PeopleSearchFragment
import th.ac.pelnevex.mobile.module.directory.fragment.PersonDetailFragment
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * Hosts the directory fragments in one container. Back navigation depends on which fragment
 * currently fills that container.
 */
class UniversityDirectoryActivity : BaseActivity() {

    private fun popBackStackTo(tag: String) {
        supportFragmentManager.b(tag)
    }

    /**
     * Parses the stored main menu JSON on every call. If no entry has id 4, the title text is set
     * to null.
     */
    private fun updateTitle() {
        val gson = Gson()
        val mainMenus = gson.fromJson(AppSettings.getInstance().getMainMenuJson(), MainMenuResponse::class.java)
        // the title comes from the main menu entry with id 4
        val menuData = mainMenus.data.menus.firstOrNull { it.id == 4 }
        val tvAppBarName = findViewById<TextView>(R.id.tv_app_bar_name)
        tvAppBarName.text = menuData?.let {
            if (isEnglish()) it.nameEn else it.nameTh
        }
    }

    /**
     * The three list fragments restore the menu title before passing their tag on. The detail
     * fragments leave the title unchanged.
     */
    private fun handleBack() {
        val currentFragment = currentFragment()
        when (currentFragment) {
            is PeopleSearchFragment -> {
                updateTitle()
                popBackStackTo("UniversityPeopleFragment")
            }
            is FacultyFragment -> {
                updateTitle()
                popBackStackTo("DirectoryFacultyFragment")
            }
            is EmergencyFragment -> {
                updateTitle()
                popBackStackTo("DirectoryEmergencyFragment")
            }
            is DirectoryFragment -> {
                finish()
                // This call must come after finish() for the slide-down exit animation to apply.
                overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
            }
            is DirectoryDetailStaffFragment -> {
                // Uses the same tag that showStaffDetail gives its back stack entry.
                supportFragmentManager.b("DirectoryDetailStaffFragment")
            }
            is PersonDetailFragment -> {
                popBackStackTo("DirectoryDetailPersonFragment")
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * Returns null while nothing has been placed in the container.
     */
    private fun currentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(flFragmentView.id)
    }

    /**
     * The entry count is read once, then each entry's name is passed to b, from index 0 upward.
     */
    private fun clearBackStack() {
        val size = supportFragmentManager.backStackEntryCount
        repeat(size) {
            val backStackEntryAt = supportFragmentManager.getBackStackEntryAt(it)
            val name = backStackEntryAt.name
            supportFragmentManager.b(name)
        }
    }


    private val flFragmentView: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.fl_fragment_view)
    }
    /**
     * The tag and back stack name are both "DirectoryDetailStaffFragment". handleBack passes this
     * same name when this fragment is on top.
     */
    fun showStaffDetail(data: Directory) {
        supportFragmentManager.beginTransaction().apply {
            a(
                flFragmentView.id,
                DirectoryDetailStaffFragment().apply {
                    // The fragment receives the entry under the key "dataDetail".
                    arguments = Bundle().apply {
                        putParcelable(
                            "dataDetail",
                            data
                        )
                    }
                }, "DirectoryDetailStaffFragment"
            )
            addToBackStack("DirectoryDetailStaffFragment")
        }.d()

    }

    fun showTypeTitle(data: DirectoryType) {
        val tvAppBarName = c_2.b(findViewById<TextView>(R.id.tv_app_bar_name))
        tvAppBarName.a(if (isEnglish()) data.nameEn else data.nameTh)
    }


    /**
     * Same pattern with the key "directory". The name "DirectoryDetailPersonFragment" is the one
     * handleBack uses for PersonDetailFragment.
     */
    fun showPersonDetail(data: Directory) {
        supportFragmentManager.beginTransaction().apply {
            a(
                    flFragmentView.id,
                    PersonDetailFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                    "directory",
                                    data
                            )
                        }
                    }, "DirectoryDetailPersonFragment"
            )
            addToBackStack("DirectoryDetailPersonFragment")
        }.d()

    }
    /**
     * This shows no dialog. It resets the menu title, and it calls clearBackStack only when a
     * detail fragment is on top.
     */
    fun createProgressDialog() {
        val currentFragment = currentFragment()
        updateTitle()
        when (currentFragment) {
            is DirectoryDetailStaffFragment -> {
                clearBackStack()
            }
            is PersonDetailFragment -> {
                clearBackStack()
            }
        }
    }

    /**
     * Hardware back and the toolbar listener both go through handleBack, so they follow the same
     * rules.
     */
    override fun onBackPressed() {
        handleBack()
    }

    private val tbUniversityDirectory: Toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.university_base_navigation_activity_layout)
        setSupportActionBar(tbUniversityDirectory)
        setupToolbarWithListener(tbUniversityDirectory, View.OnClickListener {
            handleBack()
        })
        updateTitle()
        // The root fragment's tag is never used by handleBack, which matches DirectoryFragment by
        // type.
        supportFragmentManager.beginTransaction().apply {
            b(
                flFragmentView.id,
                DirectoryFragment(),
                "UniversityDirectoryFragment"
            )
        }.d()
    }

    /**
     * This runs on every resume, so returning to this screen is tracked again.
     */
    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this,Constants.ScreenNames.directoryScreen)
    }
}
