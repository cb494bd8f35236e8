/*
 * Captures one photo with the device's camera app and shows it in this fragment. openCamera
 * creates a file through AppSettings and keeps its file URI in photoURI. It then starts the
 * capture intent with that URI as the output. onActivityResult loads that file with Glide, or
 * finishes the host activity if the capture is cancelled. Retake clicks are throttled and pass
 * through a camera and storage permission request before openCamera runs again.
 */
package th.ac.pelnevex.mobile.module.report.incident

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.report.activity.UniversitySelectImageActivity
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * Opens the camera as soon as the view is first created. The retake card runs the permission request
 * first and reopens the camera only if it is granted.
 */
class TakeCameraFragment : Fragment() {

    /**
     * File URI the camera app is told to write into; it is replaced on every openCamera, and
     * onActivityResult reads the picture from it, not from the result intent.
     */
    var photoURI: Uri? = null

    /**
     * Lazy because activity is only set once the fragment is attached; the cast throws unless the
     * host is UniversitySelectImageActivity.
     */
    private val rxpermission by lazy {
        RxPermissions(activity as UniversitySelectImageActivity)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the URI only when one was saved, so a result delivered after recreation still
        // points at the right file.
        savedInstanceState?.getParcelable<Uri>(KEY_PHOTO_URI)?.let { photoURI = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_PHOTO_URI, photoURI)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_university_take_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // throttleFirst lets the first click through and drops any others in the next 500 ms, so a
        // double tap starts only one permission request.
        com.jakewharton.rxbinding2.view.RxView.clicks(view.findViewById<CardView>(R.id.cv_retake))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(CameraPermissionAction())
        // Only on first creation; after recreation the earlier capture's result still arrives
        // through onActivityResult.
        if (savedInstanceState == null) {
            openCamera()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun openCamera() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(activity?.packageManager) != null) {
            AppSettings.getInstance()
            // fails early when the fragment is no longer attached
            context!!

            // createProfileImageFile runs on the calling thread, because Kotlin evaluates the argument
            // before f_2.a is called.
            Observable.just(AppSettings.getInstance().createProfileImageFile(context!!))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<File> { file ->
                        photoURI = Uri.fromFile(file)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        // Started from the fragment so the result comes back to this fragment; the
                        // support library needs the request code to fit in 16 bits, as 142 does.
                        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)

                    }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    private inner class CameraPermissionAction : Consumer<Any> {
        override fun accept(t: Any) {
            // Emits one Boolean, true only when both permissions are granted; any not yet granted
            // show the system dialog first.
            rxpermission.request(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(PermissionResultConsumer())
        }


        private inner class PermissionResultConsumer : Consumer<Any> {
            override fun accept(t: Any) {
                if (t as Boolean) {
                    openCamera()
                }
            }
        }
    }

    companion object {
        private val REQUEST_IMAGE_CAPTURE = 142
        private const val KEY_PHOTO_URI = "photo_uri"

        /** A fragment that opens the camera app as soon as its view is created. */
        fun getInstance(): TakeCameraFragment = TakeCameraFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK loads the photo into imv_capture, RESULT_CANCELED closes the whole host
        // activity (also when a retake is cancelled), and any other result code is ignored.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (Activity.RESULT_OK == resultCode) {
                Glide.with(activity!!).load(photoURI).into(this.view!!.findViewById<ImageView>(R.id.imv_capture))
            } else if (resultCode == Activity.RESULT_CANCELED) {
                (this@TakeCameraFragment.activity as UniversitySelectImageActivity).finish()
            }
        }
    }


}
