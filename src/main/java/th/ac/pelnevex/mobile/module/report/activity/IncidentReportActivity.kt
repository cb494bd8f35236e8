/*
 * Runs the incident report screen: an IncidentReportFragment holds the form and attached image
 * paths, and this activity checks the form and sends it through SubmitReportPresenter. Images
 * arrive through two paths. gallery and camera first ask RxPermissions, then start
 * UniversitySelectImageActivity with request code 99 or 88, and onActivityResult feeds the
 * returned paths into addSelectedFiles. The fragment is always looked up by the tag
 * "IncidentReportFragment", so the commit in onCreate must happen before any picker result or
 * submit tap. The presenter answers through onSubmitResult or onSubmitError, each of which closes
 * the progress dialog opened on submit.
 */
package th.ac.pelnevex.mobile.module.report.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.support.design.widget.TextInputEditText
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.base.BaseActivity.FinishClickListener
import th.ac.pelnevex.mobile.constants.Constants.ScreenNames
import th.ac.pelnevex.mobile.dialog.AppDialogFragment.OnErrorOkListener
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse
import th.ac.pelnevex.mobile.httpmanager.response.IncidentReportSettingResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.report.contract.EventSubmitContract
import th.ac.pelnevex.mobile.module.report.incident.IncidentReportFragment
import th.ac.pelnevex.mobile.module.report.presenter.SubmitReportPresenter
import th.ac.pelnevex.mobile.utils.AppSettings

class IncidentReportActivity: BaseActivity(), EventSubmitContract.EventSubmitView {
    var menuData: MenuData? = null
    /**
     * Mirrors the adapter's list size after the last addSelectedFiles call, and is sent to the
     * gallery picker as "countListCurrent".
     */
    var selectedImageCount = 0

    private var incidentData: IncidentReportSettingResponse? = null

    val rxPermission by lazy { RxPermissions(this) }

    /**
     * Built once per activity instance with this activity passed for both arguments. It reports
     * back through the EventSubmitView callbacks below.
     */
    private val presenter = SubmitReportPresenter(this, this)

    override fun getContext(): Context {
        return this
    }


    /**
     * Adds the picked paths to the fragment's adapter only when the list is below selectionLimit.
     * The check uses the size before the batch, so with a limit of 5 and 4 paths held, a batch of
     * 3 is still added whole. A null list throws only once that check passes.
     */
    private fun addSelectedFiles(selectedFiles:  ArrayList<String>?) {
        val incidentReport = supportFragmentManager
            .findFragmentByTag("IncidentReportFragment") as IncidentReportFragment
        // The attach area is shown first and hidden again below if the list is still empty
        // afterwards, for example when the limit was already reached on an empty adapter.
        incidentReport.setAttachVisible(true)
        val incidentAdapter = incidentReport.adapter

        if (incidentAdapter.listData.size < incidentAdapter.selectionLimit) {
            incidentAdapter.listData.addAll(selectedFiles!!.toMutableList())
            incidentAdapter.clearSelection()
        }
        incidentAdapter.notifyDataSetChanged()
        selectedImageCount = incidentReport.adapter.listData.size
        if (incidentReport.adapter.listData.isEmpty()) {
            incidentReport.setAttachVisible(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 99 is the gallery picker's code and returns a list under "pathSelected". 88 is the
        // camera's code and returns one Uri under "imageUri", which is wrapped in a one-item list
        // so both use addSelectedFiles.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                val selectedFiles = data?.getStringArrayListExtra("pathSelected")
                addSelectedFiles(selectedFiles)
            }
        } else if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            val uri = data?.getParcelableExtra<Uri>("imageUri")

            val selectedFiles = ArrayList<String>()
            selectedFiles.add(uri.toString())
            addSelectedFiles(selectedFiles)
        }
    }

    /**
     * Closes the progress dialog opened by SubmitClickConsumer, then shows the generic failure
     * text.
     */
    override fun onSubmitError() {
        dismissProgressDialog()
        ErrorCallback()
        showInfoDialog(
            getString(R.string.incident_submission_fail),
            getString(R.string.incident_please_try_again))
    }

    /**
     * Picks the server's title and message in the app language. On success, the dialog's button
     * closes the screen with a slide-down animation. On failure, the local generic failure text is
     * shown instead of the server's message.
     */
    override fun onSubmitResult(response: EventSubmitRegisResponse) {
        val title = if (AppSettings.getInstance().isEnglish) response.data.titleMsgEn else response.data.titleMsgTh
        val content = if (AppSettings.getInstance().isEnglish) response.data.msgEn else response.data.msgTh

        dismissProgressDialog()

        if (response.data.success) {
            showDialogWithCallback(title, content, object : MaterialDialog.SingleButtonCallback {
                override fun onClick(f_: MaterialDialog, which: DialogAction) {
                    finish()
                    overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
                }
            })
        } else {
            FailureCallback()
            showInfoDialog(
                getString(R.string.incident_submission_fail),
                getString(R.string.incident_please_try_again))
        }
    }

    /**
     * menuData must be restored before the toolbar title below is set from it. A null menuData
     * leaves the title empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            incidentData = intent.getParcelableExtra("incidentData")
            menuData = intent.getParcelableExtra("menuData")
        } else {
            incidentData = savedInstanceState.getParcelable("incidentData")
            menuData = savedInstanceState.getParcelable("menuData")
        }
        setContentView(R.layout.activity_incident_report)
        findViewById<TextView>(R.id.tv_toolbar_incident).text =
            if (isEnglish()) menuData?.nameEn else menuData?.nameTh
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_incident))
        val toolbar = findViewById<Toolbar>(R.id.toolbar_incident)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)


        toolbar.setNavigationIcon(R.drawable.ic_nav_header_white)
        toolbar.setNavigationOnClickListener(FinishClickListener(this))

        // The tag given here is the one addSelectedFiles and SubmitClickConsumer search for, so it
        // must stay in step with them.
        supportFragmentManager.beginTransaction().replace(findViewById<FrameLayout>(R.id.frame_layout_incident).id,
                                     IncidentReportFragment.instance(incidentData),
                                     "IncidentReportFragment")
            .commit()

        // throttleFirst lets only the first tap in each 500 ms window through. With taps at 0, 300
        // and 600 ms, only those at 0 and 600 start a submit.
        RxView.clicks(findViewById<TextView>(R.id.tv_toolbar_right_incident))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(SubmitClickConsumer(this))

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("incidentData", incidentData)
        outState.putParcelable("menuData", menuData)
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, ScreenNames.incidentScreen)
    }

    /**
     * Receives the RxPermissions result, which is true only when both camera and storage were
     * granted. It then opens the picker in capture mode, titled with the menu name, and the result
     * comes back under code 88.
     */
    class CameraPickConsumer(val activity: IncidentReportActivity): Consumer<Any> {
        override fun accept(t: Any?) {
            if (t!! as Boolean) {
                val intentCamera = Intent(activity, UniversitySelectImageActivity::class.java)
                intentCamera.putExtra("isCapture", true)
                intentCamera.putExtra(
                    "title_camera",
                    if (BaseActivity.isEnglish()) activity.menuData?.nameEn
                    else activity.menuData?.nameTh)
                activity.startActivityForResult(intentCamera, 88)
            }
        }
    }

    /**
     * Runs after the storage permission answer. It hands the picker the current paths, the maximum
     * and the current count, so the picker can bound the new selection, and the result comes back
     * under code 99.
     */
    class GalleryPickConsumer(val activity: IncidentReportActivity, val selectedFiles:
                              ArrayList<String>, val maxImage: Int): Consumer<Any> {
        override fun accept(t: Any?) {
            if (t!! as Boolean) {
                val intentGallary = Intent(activity, UniversitySelectImageActivity::class.java)
                intentGallary.putExtra("listData", selectedFiles)
                intentGallary.putExtra("maximunImage", maxImage)
                intentGallary.putExtra("countListCurrent", activity.selectedImageCount)
                activity.startActivityForResult(intentGallary, 99)
            }
        }
    }

    /**
     * Checks the title and category before submitting. When both are missing, both errors are set.
     * Otherwise only the missing one is flagged. A tap made while the fragment is absent or of
     * another type is ignored.
     */
    class SubmitClickConsumer(val activity: IncidentReportActivity): Consumer<Any> {

        override fun accept(t: Any?) {
            val fragment = activity.supportFragmentManager.findFragmentByTag("IncidentReportFragment")

            if (fragment !is IncidentReportFragment) {
                return
            }

            var isNotEmpty = true

            if (fragment.requireView().findViewById<TextInputEditText>(R.id.edt_title_incident).text.toString().isEmpty() &&
                fragment.category == null) {
                fragment.setTitleError(true)
                fragment.setCategoryError(true)
                // While the title field has focus, its start view is hidden; otherwise it is
                // shown. The category start view is always shown in this branch.
                if (fragment.requireView().findViewById<TextInputEditText>(R.id.edt_title_incident).isFocused) {
                    RxView.visibility(fragment.requireView()
                              .findViewById<TextInputEditText>(R.id.edt_title_incident_start)).accept(false)
                } else {
                    RxView.visibility(fragment.requireView()
                              .findViewById<TextInputEditText>(R.id.edt_title_incident_start)).accept(true)
                }

                RxView.visibility(fragment.requireView()
                          .findViewById<TextInputEditText>(R.id.edt_category_incident_start)).accept(true)
                isNotEmpty = false
            } else if (fragment.category == null){
                fragment.setCategoryError(true)
                isNotEmpty = false
            } else if (fragment.requireView()
                    .findViewById<TextInputEditText>(R.id.edt_title_incident)
                    .text.toString().isEmpty()) {
                fragment.setTitleError(true)
                isNotEmpty = false
            }

            // Reached only when the title and category are both set, so the category id below is
            // never taken from a null category.
            if (isNotEmpty) {
                activity.showProgressDialog()
                // The presenter gets the attached paths and an ordered list: title, location (an
                // empty string when blank), category id as text, and description.
                activity.presenter.submitReport(fragment.adapter.listData,
                                                      ArrayList(
                                                          listOf(fragment.requireView()
                                                                     .findViewById<TextInputEditText>(
                                                                         R.id.edt_title_incident)
                                                                     .text.toString(),
                                                                 if (fragment.requireView()
                                                                         .findViewById<EditText>(
                                                                             R.id.edt_location_incident)
                                                                         .text.isNullOrBlank()) "" else
                                                                     fragment.requireView()
                                                                         .findViewById<EditText>(
                                                                             R.id.edt_location_incident)
                                                                         .text.toString(),
                                                                 fragment.category?.categoryId.toString(),
                                                                 fragment.requireView()
                                                                     .findViewById<EditText>(
                                                                         R.id.edt_description_incident)
                                                                     .text.toString()
                                                          )
                                                      ))
            }
        }
    }

    class FailureCallback : OnErrorOkListener {
        override fun onOk() {

        }
    }

    class ErrorCallback : OnErrorOkListener {
        override fun onOk() {

        }
    }

    /** Asks for storage access, then opens the gallery picker for up to [maxImage] images besides [selectedFiles]. */
    fun gallery(selectedFiles: ArrayList<String>, maxImage: Int) {
        rxPermission.request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(GalleryPickConsumer(this, selectedFiles, maxImage))
    }

    /** Asks for camera and storage access, then opens the camera screen. */
    fun camera() {
        rxPermission.request(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(CameraPickConsumer(this))
    }

    /**
     * Toggles the submit label's visibility rather than its enabled state. RxView.visibility hides
     * the view with GONE on false by default.
     */
    fun setSubmitEnabled(isEnabled: Boolean) {
        RxView.visibility(findViewById<TextView>(R.id.tv_toolbar_right_incident)).accept(isEnabled)
    }
}
