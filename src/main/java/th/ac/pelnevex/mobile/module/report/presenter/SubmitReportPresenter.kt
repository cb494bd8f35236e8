/*
 * Builds a multipart incident report from image paths and four text fields and sends it through
 * the report API. A logged-in user goes through the member call with an access token, and anyone
 * else through the visitor call. Each image is re-encoded as JPEG at quality 70 into a temporary
 * file, and the original file is sent if that fails. A response whose result code passes
 * isUniversityId is rethrown as ResponseErrorException so it reaches the error consumer. There,
 * code 42202 goes to the shared HTTP error handler and every other failure goes to onSubmitError.
 */
package th.ac.pelnevex.mobile.module.report.presenter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.base.mvp.core.contract.MvpView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.net.URISyntaxException
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.module.report.activity.IncidentReportActivity
import th.ac.pelnevex.mobile.module.report.contract.EventSubmitContract
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class SubmitReportPresenter(private val view: EventSubmitContract.EventSubmitView, private val activity: IncidentReportActivity): EventSubmitContract.EventSubmitPresenter {

    /**
     * The view is supplied through the constructor, so attach and detach have nothing to store or
     * clear.
     */
    override fun detachView() {

    }

    override fun attachView(mvpView: MvpView) {

    }

    @SuppressLint("CheckResult")
    @Throws(URISyntaxException::class)
    fun submitReport(imagePath: ArrayList<String>, testData: ArrayList<String>) {
        val studentId = AppSettings.getInstance().userId
        // Throws NullPointerException when no application context is available.
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context ?: throw NullPointerException())
        val accessToken = AppSettings.getInstance().getAccessToken()
        val imageList = ArrayList<MultipartBody.Part>()

        for (i in imagePath) {
            // Spaces have to be escaped before the path can be parsed as a URI
            val imageFileName = i.replace(" ", "%20")
            // URI.getPath decodes the escapes again. For example, "/sdcard/My Pics/a.jpg" becomes
            // "/sdcard/My%20Pics/a.jpg", and the path comes back as "/sdcard/My Pics/a.jpg".
            val imgUri = URI(imageFileName).path
            val imgFile = File(imgUri)

            // Re-encode the image as JPEG into a temporary copy before uploading it
            var uploadFile = imgFile
            try {
                // decodeFile returns null for an unreadable image; the compress call then throws,
                // the catch below handles it, and the original file is used instead.
                val bitmap = BitmapFactory.decodeFile(imgFile.path)
                val compressedFile = File.createTempFile("report", ".jpg")
                // compress returns true only on success, and only then does the temporary copy
                // replace the original.
                if (FileOutputStream(compressedFile).use { fileOutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)
                }) {
                    uploadFile = compressedFile
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), uploadFile)
            // The part is named after the original file, not the temporary copy, and every image
            // shares the "attachedImage[]" field.
            val image: MultipartBody.Part = MultipartBody.Part.createFormData("attachedImage[]", imgFile.name, requestBody)

            imageList.add(image)
        }

        // testData must hold title, location, category and description in that order; with fewer
        // than four entries this block throws IndexOutOfBoundsException.
        val title: RequestBody = RequestBody.create(MediaType.parse("text/plain"), testData[0])
        val location: RequestBody = RequestBody.create(MediaType.parse("text/plain"), testData[1])
        val category: RequestBody = RequestBody.create(MediaType.parse("text/plain"), testData[2])
        val description: RequestBody = RequestBody.create(MediaType.parse("text/plain"), testData[3])

        // Members also send their access token; visitors do not.
        val incidentReport: Observable<EventSubmitRegisResponse>? = if (AppSettings.getInstance().isLoggedIn) {
            UniversityHttpManager.getInstance().reportApi?.memberIncidentReportSubmission(deviceId, "UNIV", "007", studentId, accessToken, title, location, category, description, imageList)
        } else {
            UniversityHttpManager.getInstance().reportApi?.visitorIncidentReportSubmission(deviceId, "UNIV", "007", studentId, title, location, category, description, imageList)
        }
        // If reportApi is null, incidentReport is null: nothing is sent and the view is never
        // called back.
        incidentReport?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer {
            // resultCode must parse as an Int. An exception thrown in this consumer, including the
            // one below, is delivered to the error consumer.
            if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode.toInt())) {
                throw ResponseErrorException(ExceptionResponse(it.resultCode, it.resultDescription, it.developerMessage))
            } else {
                view.onSubmitResult(it)
            }
        }, Consumer {
            it.printStackTrace()
            if (it is ResponseErrorException) {
                if (it.isResultCode42202) {
                    val context = view.getContext() ?: throw TypeCastException("null cannot be cast to non-null type th.ac.pelnevex.mobile.mvp.UniversityBaseActivity")
                    // handleError takes a BaseActivity, so the view's context has to be one, or
                    // the cast throws ClassCastException.
                    UniversityHttpManager.getInstance().handleError(it, context as BaseActivity, true)
                } else {
                    view.onSubmitError()
                }
            } else {
                view.onSubmitError()
            }
        })

    }

}
