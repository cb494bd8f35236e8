package th.ac.pelnevex.mobile.report

import android.Manifest.permission
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.IncidentReportSettingResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.landingmain.contract.MainMenuContract
import th.ac.pelnevex.mobile.module.landingmain.presenter.MyDealTermPresenter
import th.ac.pelnevex.mobile.module.report.activity.IncidentReportActivity
import java.io.File
import java.io.OutputStream
import java.lang.reflect.Proxy

/**
 * Opens the incident report as the home screen's report tile does (GET incidentReportSetting
 * through the tile presenter, then IncidentReportActivity with the setting and the tile), for a
 * visitor or the signed-in [userId], and plays the device's media store and camera app.
 */
class ReportDriver(userId: String? = null) {
    val tile = TileDriver().signIn(userId)
    val runner get() = tile.runner
    private val app = RuntimeEnvironment.getApplication()

    init {
        shadowOf(app).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE)
    }

    /** The setting the server hands out (change it before [open]) and the reports it holds. */
    val setting: JsonObject get() = tile.server.state.obj("incident_report").getAsJsonObject("setting")
    val reports: List<JsonObject> get() = tile.server.state.obj("incident_report").getAsJsonArray("reports").map { it.asJsonObject }

    fun open(): ReportDriver {
        var setting: Any? = null
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainMenuContract.View2::class.java)) { _, m, args ->
            if (m.name == "showIncidentReportSetting") setting = args[1]
            if (m.name == "getContext") app else null
        } as MainMenuContract.View2
        val menu = MenuData(id = 9, nameEn = "Report an incident", menuType = "STD_UAPP")
        MyDealTermPresenter().apply { attachView(view) }.loadIncidentReportSetting(menu)
        repeat(30) { if (setting == null) runner.settle(rounds = 4) }
        runner.start(Intent(app, IncidentReportActivity::class.java)
            .putExtra("incidentData", setting as IncidentReportSettingResponse).putExtra("menuData", menu as Parcelable))
        return this
    }

    /**
     * Starts the app from its launcher and taps the home screen's report tile: the app fetches the
     * setting, then opens the form.
     */
    fun fromHome() = apply { tile.fromHome("Incident Report") }

    fun <T : View> view(id: Int): T = runner.current.findViewById(id)

    fun type(id: Int, text: String) = apply { view<EditText>(id).setText(text) }

    fun click(id: Int) = apply { view<View>(id).performClick(); runner.settle(rounds = 4) }

    fun menu(id: Int) = apply { shadowOf(runner.current).clickMenuItem(id); runner.settle(rounds = 4) }

    /** Opens the category screen from the form and picks [name] there. */
    fun category(id: Int, name: String) = apply { click(id); tile.tap(name) }

    /** The camera screen asks the camera app, which saves a photo where asked and answers OK. */
    fun takePhoto() = apply {
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), info)
        click(R.id.btn_camera)
        val capture = runner.outside.last { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        File(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).outputStream().use { jpeg(it) }
        shadowOf(runner.current).receiveResult(capture, Activity.RESULT_OK, null)
        menu(R.id.item_menu_use)
    }

    /** The device's photos that [gallery] made. */
    val photos = ArrayList<File>()

    /** The device's [count] photos, in the media store the gallery screen lists. */
    fun gallery(count: Int) = apply {
        repeat(count) {
            val photo = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "photo$it.jpg")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            })!!
            val path = app.contentResolver.query(photo, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
                .use { it.moveToFirst(); it.getString(0) }
            photos += File(path).apply { parentFile!!.mkdirs(); outputStream().use { jpeg(it) } }
        }
    }

    /** On the gallery screen: ticks the photos at [positions], then Done. */
    fun tick(vararg positions: Int) = apply {
        val grid = view<RecyclerView>(R.id.rc_item)
        positions.forEach { grid.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        menu(R.id.item_menu_done)
    }

    private fun jpeg(out: OutputStream) = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)

    /** The texts of the message box on top (waits for one up to about 15 s). */
    fun dialog(): List<String> {
        repeat(30) {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { return runner.visibleTexts(it.window!!.decorView) }
            runner.settle(rounds = 4)
        }
        return emptyList()
    }

    /** Sends a visitor's report with [images] photos past the form; the server's result code. */
    fun post(images: Int): String {
        val text = { s: String -> RequestBody.create(MediaType.parse("text/plain"), s) }
        val parts = ArrayList((1..images).map { MultipartBody.Part.createFormData("attachedImage[]", "$it.jpg", text("jpeg")) })
        return try {
            UniversityHttpManager.getInstance().reportApi.visitorIncidentReportSubmission("device", "UNIV", "007", "",
                text("Title"), text(""), text("1"), text(""), parts).blockingFirst().resultCode
        } catch (e: ResponseErrorException) {
            e.response!!.resultCode!!
        }
    }

    fun ok() = apply {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        runner.settle(rounds = 4)
    }
}
