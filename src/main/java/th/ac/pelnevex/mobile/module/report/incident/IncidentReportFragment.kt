/*
 * Runs an incident report form with title, location, category and description fields plus a
 * three-column grid of attached images. onViewCreated wires throttled click streams, focus streams
 * and a title text stream to inner Consumer classes, then enables or disables the form from the
 * login state and the matching upload flag in the setting read in onCreate. The category comes
 * back from IncidentCategoryActivity through onActivityResult with request code 77. Gallery and
 * camera go through the host IncidentReportActivity, capped by a maximum image count from the
 * setting. Edit mode turns on adapter selection, and a confirmed delete removes the selected paths
 * and lowers the host's selectedImageCount.
 */
package th.ac.pelnevex.mobile.module.report.incident

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.fragment_incident_report.*

import app.base.mvp.core.contract.BasePresenter

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.CategoryIncidentReportSetting
import th.ac.pelnevex.mobile.httpmanager.response.IncidentReportSettingResponse
import th.ac.pelnevex.mobile.module.report.activity.IncidentCategoryActivity
import th.ac.pelnevex.mobile.module.report.activity.IncidentReportActivity
import th.ac.pelnevex.mobile.module.report.recycler.IncidentImageAdapter
import th.ac.pelnevex.mobile.module.report.contract.IncidentContract
import th.ac.pelnevex.mobile.module.report.presenter.ContactReportPresenter
import th.ac.pelnevex.mobile.utils.AppSettings

class IncidentReportFragment : BaseFragment(), IncidentContract.IncidentView {

    /**
     * Host activity, cast in onCreate and null before that; dialogs, the submit button, gallery,
     * camera and the image count all go through it.
     */
    private var activity20: IncidentReportActivity? = null
    /**
     * Taken from savedInstanceState when there is one, otherwise from the arguments, under the key
     * "dataSetting" in both cases.
     */
    private var settingResponse: IncidentReportSettingResponse? = null
    /**
     * Category last returned by the picker; it stays null until a pick returns RESULT_OK.
     */
    var category: CategoryIncidentReportSetting? = null
    /**
     * True while images are being selected for deletion; only toggleEditMode flips it.
     */
    private var isEditMode = false

    private var presenter: IncidentContract.IncidentPresenter = ContactReportPresenter()
    /**
     * Lazy, so the adapter is built on first use in onViewCreated, after baseActivity is set; the
     * cast throws if the host is any other activity type.
     */
    val adapter: IncidentImageAdapter by lazy {
        IncidentImageAdapter(baseActivity as IncidentReportActivity)
    }

    override fun createPresenter(): BasePresenter<*> = presenter

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 77 is the request code that CategoryClickListener uses; a cancelled pick or any other
        // request leaves the field and category unchanged.
        if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
            category = data?.getParcelableExtra("category")
            // The shown name follows the app language setting: the EN name when isEnglish is set,
            // the TH name otherwise.
            edt_category_incident.setText(
                    if (AppSettings.getInstance().isEnglish) category?.categoryNameEN else category?.categoryNameTH,
                    TextView.BufferType.EDITABLE)
            val categoryEditText = edt_category_incident.text
            // The placeholder hint is hidden and the category error cleared only for a non-blank
            // name, so a blank name keeps the hint.
            if (categoryEditText.isNotBlank()){
                RxView.visibility(edt_category_incident_start).accept(false)
                setCategoryError(false)
            }
        }
    }

    companion object {
        /** The form for the report setting [setting], handed over in the arguments as "dataSetting". */
        fun instance(setting: IncidentReportSettingResponse?): IncidentReportFragment =
            IncidentReportFragment().apply {
                arguments = Bundle().apply { putParcelable("dataSetting", setting) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated fragment reads the setting from its saved state first and falls back to the
        // arguments only when that state is null.
        val bundle = savedInstanceState ?: arguments
        settingResponse = bundle?.getParcelable("dataSetting")
        // This hard cast throws ClassCastException if the fragment is attached to a different
        // activity.
        activity20 = baseActivity as IncidentReportActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_incident_report, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rc_list_selected.setHasFixedSize(true)
        // Three images per row.
        rc_list_selected.layoutManager = GridLayoutManager(activity20, 3)
        rc_list_selected.adapter = adapter

        // Event ClickListener
        RxView.clicks(edt_category_incident)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(CategoryClickListener())
        // Like the category field above, each button keeps only the first click in any 500 ms
        // window, so a double tap opens one picker or dialog.
        RxView.clicks(imb_gallery)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(GalleryClickListener())
        RxView.clicks(btn_camera)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(CameraClickListener())
        RxView.clicks(tv_edit_image)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(EditClickListener())
        RxView.clicks(btn_delete_image)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(DeleteClickListener())
        // Event FocusListener
        RxView.focusChanges(edt_title_incident)
                .subscribe(TitleFocusListener())
        // RxBinding's focusChanges emits the current focus state on subscribe, so the underline is
        // set once before any focus change.
        RxView.focusChanges(edt_location_incident)
                .subscribe(LocationFocusListener())
        RxView.focusChanges(edt_description_incident)
                .subscribe(DescriptionFocusListener())
        // Event TextWatcher
        RxTextView.textChanges(edt_title_incident)
                .map(NonEmptyMapper)
                .subscribe(TitleErrorObserver())
        // Starting underline for the category field, which has no focus listener of its own.
        edt_category_incident.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline)

        // Logged-in users are checked against the user flag and visitors against the visitor flag.
        // A missing setting or data counts as false, which disables all four fields and hides the
        // add-image area. When the flag is true, the attach area and delete button start hidden
        // and selection is off.
        if (AppSettings.getInstance().isLoggedIn) {
            if (settingResponse?.data?.userUploadImageFlag == true) {
                setAttachVisible(false)
                setDeleteButtonVisible(false)
                setAdapterSelectMode(false)
                setFormEnabled(true)
            } else {
                setFormEnabled(false)
                setAddImageVisible(false)
            }
        } else {
            if (settingResponse?.data?.visitorUploadImageFlag == true) {
                setAttachVisible(false)
                setDeleteButtonVisible(false)
                setAdapterSelectMode(false)
                setFormEnabled(true)
            } else {
                setFormEnabled(false)
                setAddImageVisible(false)
            }
        }
    }

    /**
     * Entering edit mode disables submit, turns on adapter selection, hides the add-image area and
     * relabels the edit text as cancel in the error colour. Leaving reverses each of these, hides
     * the delete button and clears the selection. The delete button is shown again only by
     * DeleteCountCallback.
     */
    private fun toggleEditMode() {
        if (isEditMode) {
            // Cancel mode
            isEditMode = false
            activity20?.setSubmitEnabled(true)
            setAdapterSelectMode(false)
            setAddImageVisible(true)
            RxTextView.text(tv_edit_image).accept(getString(R.string.text_default_menu_edit))
            RxTextView.color(tv_edit_image).accept(ContextCompat.getColor(context, R.color.tab_community_indicator))
            setDeleteButtonVisible(false)
            adapter.clearSelection()
        } else {
            // Onn mode
            isEditMode = true
            activity20?.setSubmitEnabled(false)
            setAdapterSelectMode(true)
            setAddImageVisible(false)
            RxTextView.text(tv_edit_image).accept(getString(R.string.dialog_cancel_delete_event))
            RxTextView.color(tv_edit_image).accept(ContextCompat.getColor(context, R.color.color_error_message))
        }
    }

    private fun removeSelectedImages(listForRemove: ArrayList<String>) {
        // Lowers the host count by the number of paths passed, so the list must hold only paths
        // that are really attached; the !! throws if the host is null.
        activity20?.selectedImageCount = activity20?.selectedImageCount!! - listForRemove.size
        // Each path is dropped from both the displayed list and the selection map, so the two
        // collections stay in step.
        for (index in 0 until listForRemove.size) {
            adapter.listData.remove(listForRemove[index])
            adapter.selectedMap.remove(listForRemove[index])
        }
        // A full refresh, since removals can shift many grid positions.
        adapter.notifyDataSetChanged()
    }

    /**
     * The flag sets the enabled state of the four text fields only, not of the image controls.
     */
    private fun setFormEnabled(isVisible: Boolean) {
        RxView.enabled(edt_title_incident).accept(isVisible)
        RxView.enabled(edt_location_incident).accept(isVisible)
        RxView.enabled(edt_category_incident).accept(isVisible)
        RxView.enabled(edt_description_incident).accept(isVisible)
    }

    private fun setAdapterSelectMode(isVisible: Boolean) {
        adapter.setSelectionMode(isVisible)
    }

    /**
     * Gaining focus sets the normal underline. Losing focus sets text_box_underline in both the
     * empty and the non-empty case, so text length does not change the result.
     */
    fun setUnderline(view: EditText, focusChanges: Boolean) {
        if (focusChanges){
            view.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline_normal)
        } else if (!focusChanges){
            val textBox = view.text.length
            if (!textBox.equals(0)){
                view.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline)
            } else {
                view.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline)
            }
        }
    }

    fun setAttachVisible(isVisible: Boolean) {
        RxView.visibility(rr_parent_attach).accept(isVisible)
    }

    /**
     * Showing the error label also switches to the activated underline; hiding it restores the
     * normal one.
     */
    fun setTitleError(isVisible: Boolean) {
        RxView.visibility(text_title_error).accept(isVisible)
        if (isVisible){
            edt_title_incident.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline_activated)
        } else {
            edt_title_incident.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline_normal)
        }
    }

    /**
     * Unlike the title, a hidden category error falls back to text_box_underline rather than the
     * normal underline.
     */
    fun setCategoryError(isVisible: Boolean) {
        RxView.visibility(text_category_error).accept(isVisible)
        if (isVisible){
            edt_category_incident.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline_activated)
        }else {
            edt_category_incident.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline)
        }
    }

    fun setDeleteButtonVisible(isVisible: Boolean) {
        RxView.visibility(btn_delete_image).accept(isVisible)
    }

    fun setAddImageVisible(isVisible: Boolean) {
        RxView.visibility(rel_incident_add_image).accept(isVisible)
    }

    inner class CategoryClickListener : Consumer<Any> {
        override fun accept(t: Any?) {
            // The picker gets the category list from the setting; its result arrives in
            // onActivityResult under code 77. The !! throws if the host is null.
            val incidendCategoryIntent = Intent(activity20!!.getContext(), IncidentCategoryActivity::class.java)
            incidendCategoryIntent.putParcelableArrayListExtra("report_category", settingResponse?.data?.category)
            this@IncidentReportFragment.startActivityForResult(incidendCategoryIntent, 77)
        }
    }

    inner class GalleryClickListener : Consumer<Any> {
        override fun accept(t: Any?) {
            // Missing values default to "0", so the limit becomes 0 and every tap shows the limit
            // dialog; a non-numeric string makes toInt throw NumberFormatException.
            val maximumImages = when {
            AppSettings.getInstance().isLoggedIn ->settingResponse?.data?.userMaximumImage ?: "0"
            else -> settingResponse?.data?.visitorMaximumImage ?: "0"
            }
            val limit = maximumImages.toInt()
            // The adapter gets the limit before the check, so it is updated even when the picker
            // is not opened.
            adapter.selectionLimit = limit
                // Example: a maximum of "5" with 5 images attached shows the dialog formatted with
                // 5; with 3 attached the gallery opens.
                if (adapter.listData.size >= limit) {
                    activity20?.showInfoDialog(
                            title = getString(R.string.text_default_maximum_photos_reached),
                            content = getString(R.string.text_default_maximum_input)
                                    .format(limit))
                    return
                }
            // The current list goes along so the host knows which images are already chosen.
            activity20?.gallery(adapter.listData, limit)
        }
        
    }

    inner class CameraClickListener : Consumer<Any> {
        override fun accept(t: Any?) {
            // Same limit rule as the gallery, but the camera is opened without the current list.
            val maximumImages = when {
                AppSettings.getInstance().isLoggedIn ->settingResponse?.data?.userMaximumImage ?: "0"
                else -> settingResponse?.data?.visitorMaximumImage ?: "0"
            }
            val limit = maximumImages.toInt()
            adapter.selectionLimit = limit
                if (adapter.listData.size >= limit) {
                    activity20?.showInfoDialog(
                            title = getString(R.string.text_default_maximum_photos_reached),
                            content = getString(R.string.text_default_maximum_input)
                                    .format(limit))
                    return
                }
            activity20?.camera()
        }
    }

    private inner class EditClickListener : Consumer<Any> {
        override fun accept(t: Any?) {
            // Toggling comes first, then the selection is cleared and a fresh count callback is
            // installed, replacing any earlier one on every tap.
            toggleEditMode()
            adapter.clearSelection()
            adapter.onSelectionChanged = DeleteCountCallback()
        }

        /**
         * Receives the number of selected images: 2 shows the delete button labelled with the
         * count text plus " (2)"; 0 hides it and restores the plain delete label.
         */
        private inner class DeleteCountCallback : Function1<Int, Unit> {
            override fun invoke(p1: Int) {

                if (p1 != 0){
                    setDeleteButtonVisible(true)
                    RxTextView.text(btn_delete_image).accept(getString(R.string.text_count_delete_photo) + " ($p1)")
                } else {
                    setDeleteButtonVisible(false)
                    RxTextView.text(btn_delete_image).accept(getString(R.string.dialog_delete_event_delete))
                }
            }
        }
    }

    private inner class DeleteClickListener : Consumer<Any> {
        override fun accept(t: Any?) {
            // The positive button deletes the selection and the negative button only closes the
            // dialog.
            activity20?.showErrorDialog(
                    title = getString(R.string.headder_delete_event),
                    content = getString(R.string.text_remind_delete),
                    okButtonTitle = getString(R.string.dialog_delete_event_delete),
                    neutralButtonTitle = getString(R.string.dialog_cancel_delete_event),
                    positiveCallback = DeleteConfirmListener(),
                    negativeCallback = DeleteCancelListener())
        }

        private inner class DeleteConfirmListener : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                val listIndex = ArrayList<String>()
                // Pairs each value's position with the key at the same position in the key list,
                // relying on the keys and values views iterating in the same order. Example:
                // {a=false, b=true, c=true} gives [b, c].
                adapter.selectedMap.values.forEachIndexed { index, isSelect ->
                    if (isSelect) {
                        listIndex.add(adapter.selectedMap.keys.toMutableList()[index])
                    }
                }
                removeSelectedImages(listIndex)
                // Delete is reached from edit mode, so this toggle returns to normal mode,
                // re-enabling submit and clearing the selection.
                toggleEditMode()
                setAddImageVisible(true)
                setDeleteButtonVisible(false)

                // With no images left, the whole attach area is hidden.
                if (adapter.listData.isEmpty()){
                    setAttachVisible(false)
                }
                dialog.dismiss()
            }
        }

        private inner class DeleteCancelListener : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Receives booleans from NonEmptyMapper and only ever hides the title error, once the text is
     * non-empty; it never shows it.
     */
    inner class TitleErrorObserver : Consumer<Any> {
        override fun accept(t: Any?) {
            val addressHasText = t as Boolean
            if (addressHasText){
                setTitleError(false)
            }
        }
    }

    /**
     * Gaining focus hides the start hint and sets the normal underline. Losing focus with text
     * keeps the hint hidden. Losing focus while empty shows the hint, with the activated underline
     * if the error label is visible and the plain one otherwise.
     */
    private inner class TitleFocusListener : Consumer<Any> {

        override fun accept(t: Any?) {
            val focusChanges = t as Boolean

            if (focusChanges){
                edt_title_incident.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline_normal)
                RxView.visibility(edt_title_incident_start).accept(false)
            } else if (!focusChanges){
                val titleBox = edt_title_incident.text!!
                if (titleBox.isNotEmpty()){
                    RxView.visibility(edt_title_incident_start).accept(false)
                    edt_title_incident.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline)
                } else {
                    // isShown is true only if the label and all its ancestors are visible.
                    if (text_title_error.isShown){
                        RxView.visibility(edt_title_incident_start).accept(true)
                        edt_title_incident.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline_activated)
                    } else {
                        RxView.visibility(edt_title_incident_start).accept(true)
                        edt_title_incident.background = ContextCompat.getDrawable(context, R.drawable.text_box_underline)
                    }
                }
            }
        }

    }

    /**
     * Location and description share the underline rule in setUnderline.
     */
    private inner class LocationFocusListener : Consumer<Any> {
        override fun accept(t: Any?) {
            val focusChanges = t as Boolean
            setUnderline(edt_location_incident, focusChanges)
        }
    }

    private inner class DescriptionFocusListener : Consumer<Any> {
        override fun accept(t: Any?) {
            val focusChanges = t as Boolean
            setUnderline(edt_description_incident, focusChanges)
        }
    }

    /**
     * Maps each text change to whether the text has at least one character; stateless, so a single
     * object serves every subscription, and any input that is not a CharSequence fails the cast.
     */
    private object NonEmptyMapper : Function<Any, Any> {

        override fun apply(t: Any): Any {
            val text = t as CharSequence
            return text.length > 0
        }

    }

}
