/*
 * Hosts the class info screen. It reads the cached main menu for its title, asks the presenter for
 * the course registration, and swaps fragments in one container while keeping the toolbar title,
 * search icon and save label in step. The class list goes in with a plain replace and course
 * detail is pushed onto the back stack. Search results come back through onActivityResult under
 * request code 10, and requestMode decides where leaving the detail leads.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import io.reactivex.Observable
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.httpmanager.response.AvailabeCourse
import th.ac.pelnevex.mobile.httpmanager.response.ClassInfoRegisterCourseResponse
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.myclassinfo.contract.RegisterCourseContract
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.ClassInfoFragment
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.CourseDetailFragment
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.SyllabusFragment
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.TranscriptFragment
import th.ac.pelnevex.mobile.module.myclassinfo.presenter.RegisterCoursePresenter
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings

class UniversityClassInfoActivity : BaseActivity(), RegisterCourseContract.RegisterCourseView {

    lateinit var rxPermission: RxPermissions
    /**
     * Mode 1 makes leaving course detail return to the class list instead of search.
     */
    var requestMode: Int = 0 //mode 0 search course for add
    var selectedMenu: MenuData? = null
    private val presenter = RegisterCoursePresenter(this, this)
    /**
     * Kept so createProgressDialog can rebuild the class list; it is null until
     * onRegisterCourseLoaded runs.
     */
    private var registerCourseResponse: ClassInfoRegisterCourseResponse? = null
    private var mainMenu: MainMenuResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_university_class_info)
        setupImmersiveStatusBar()

        mainMenu = Gson().fromJson(AppSettings.getInstance().getMainMenuJson(), MainMenuResponse::class.java)
        // Picks the first menu entry with id 2; if the cached JSON has no menus or no such entry,
        // this stays null and the title is null.
        selectedMenu = mainMenu?.data?.menus?.firstOrNull { it.id == 2 }

        rxPermission = RxPermissions(this)

        setSupportActionBar(findViewById(R.id.toolbar))
        setupDarkToolbar(findViewById(R.id.toolbar), ToolbarNavigationListener(this))

        findViewById<TextView>(R.id.tv_class_info).text = if (isEnglish()) {
            selectedMenu?.nameEn
        } else {
            selectedMenu?.nameTh
        }


        presenter.createCourseRegister(AppSettings.getInstance().getUserId(),
                AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!),
                AppSettings.getInstance().getToken())

        // throttleFirst passes the first click and drops further clicks within 500 ms, so a double
        // tap opens search once.
        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById<ImageView>(R.id.imv_classinfo_search))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(SearchClickConsumer(this))


        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById<TextView>(R.id.tv_classin_save))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(rxPermission.ensure<Any>(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .subscribe(SharePermissionConsumer(this))


    }

    fun showCourseDetail(course: AvailabeCourse?, mode: Int) {
        // Stored so back and toolbar navigation know where to go when leaving the detail.
        requestMode = mode
        findViewById<ImageView>(R.id.imv_classinfo_search).visibility = View.GONE

        findViewById<TextView>(R.id.tv_classin_save).visibility = View.GONE

        findViewById<TextView>(R.id.tv_class_info).text = getString(R.string.direct_info_course_description)
        // Added to the back stack, but the course detail branch of onBackPressed does not pop it;
        // the detail is left by replacing it or by opening search.
        supportFragmentManager
                .beginTransaction()
                .replace(findViewById<FrameLayout>(R.id.content_container).id, CourseDetailFragment.newInstance(
                        course
                ), "ClassInfoCourseDetailFragment")
                .addToBackStack(null)
                .commit()

    }

    override fun onRegisterCourseLoaded(response: ClassInfoRegisterCourseResponse) {
        registerCourseResponse = response
        createProgressDialog()
    }

    /**
     * Shows the class list: the search icon is visible, save is hidden, the title is the menu
     * title, and ClassInfoFragment is built from the last registration response.
     */
    fun createProgressDialog() {
        findViewById<ImageView>(R.id.imv_classinfo_search).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_classin_save).visibility = View.GONE

        findViewById<TextView>(R.id.tv_class_info).text = if (AppSettings.getInstance().isEnglish()) {
            // Uses the menu looked up by id 2 in onCreate; the title may be null.
            selectedMenu?.nameEn
        } else {
            selectedMenu?.nameTh
        }
        // There is no addToBackStack here, so the list replaces the current fragment without a new
        // back entry; back on the list finishes the screen.
        supportFragmentManager
                .beginTransaction()
                .replace(findViewById<FrameLayout>(R.id.content_container).id, ClassInfoFragment.newInstance(
                        registerCourseResponse
                ), "MyClassInfoFragment")
                .commit()

    }

    fun getContext(): Context {
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 10 is the search screen: OK shows the picked course in mode 0, result 11 goes
        // back to the class list, and any other result changes nothing.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // Missing data or a missing extra gives a null course to the detail fragment.
                showCourseDetail(data?.getParcelableExtra<AvailabeCourse>("availabeCourse"), 0)
            } else if (resultCode == 11) {
                createProgressDialog()
            }
        } else if (requestCode == 19 && resultCode == RESULT_OK) {
            startActivityForResult(Intent(this, ClassInfoSearchCourseActivity::class.java), 10)
        }
    }

    /**
     * Only the transcript and syllabus branches pop the back stack. With any other fragment back
     * does nothing; with none, the screen finishes.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(findViewById<FrameLayout>
        (R.id.content_container)
                .id)

        // Mode 0 reopens search, so picking another course replaces this detail; mode 1 swaps in
        // the class list.
        if (fragment is CourseDetailFragment) {
            if (requestMode == 0) {
                startActivityForResult(Intent(this, ClassInfoSearchCourseActivity::class.java), 10)
            } else if (requestMode == 1) {
                createProgressDialog()
            }
        } else if (fragment is TranscriptFragment) {
            // Leaving the transcript restores the menu title and the search icon and hides save.
            findViewById<TextView>(R.id.tv_class_info).text = if (isEnglish()) selectedMenu?.nameEn else selectedMenu?.nameTh
            findViewById<ImageView>(R.id.imv_classinfo_search).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_classin_save).visibility = View.GONE
            invokeSuperOnBackPressed()
        } else if (fragment is SyllabusFragment) {
            findViewById<TextView>(R.id.tv_class_info).text = getString(R.string.direct_info_course_description)

            invokeSuperOnBackPressed()
        } else if (fragment is ClassInfoFragment || fragment == null) {
            finish()
            overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
        }
    }

    /**
     * The transcript lockout after repeated wrong answers: emits true at once, false when
     * [TRANSCRIPT_BAN_MINUTES] have passed, then completes.
     */
    fun observeTranscriptBan(): Observable<Any> =
            Observable.just<Any>(true)
                    .concatWith(Observable.timer(TRANSCRIPT_BAN_MINUTES, TimeUnit.MINUTES).map { false })

    companion object {
        // This is a Long for Observable.timer; with 5, the false value arrives 300 seconds after
        // subscription.
        const val TRANSCRIPT_BAN_MINUTES = 5L
    }

    /**
     * Lets the listener and onBackPressed run the default back handling, which pops the back
     * stack, without going through the override's fragment checks again.
     */
    fun invokeSuperOnBackPressed() {
        super.onBackPressed()
    }
}
