/*
 * Stand-in for com.theartofdev.edmodo:android-image-cropper's CropImage (the registry does not
 * serve the library): starts CropImageActivity for a result and reads that result back.
 */
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204

    internal const val EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
    internal const val EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS"
    internal const val EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE"
    internal const val EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"
    internal const val EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR"

    /** Crops an image the user first picks from the gallery. */
    @JvmStatic
    fun activity(): ActivityBuilder = ActivityBuilder(null)

    /** Crops the image at [uri] (the picker is skipped when it is given). */
    @JvmStatic
    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    /** The result CropImageActivity set; an empty result (no uri, no error) when there is none. */
    @JvmStatic
    fun getActivityResult(data: Intent?): ActivityResult =
            ActivityResult(data?.getParcelableExtra(EXTRA_RESULT), data?.getSerializableExtra(EXTRA_ERROR) as Exception?)

    class ActivityResult(val uri: Uri?, val error: Exception?)

    class ActivityBuilder internal constructor(private val source: Uri?) {
        private var guidelines = CropImageView.Guidelines.ON_TOUCH
        private var cropShape = CropImageView.CropShape.RECTANGLE
        private var fixAspectRatio = false
        private var title: CharSequence = ""

        fun setGuidelines(guidelines: CropImageView.Guidelines): ActivityBuilder = also { it.guidelines = guidelines }

        fun setCropShape(cropShape: CropImageView.CropShape): ActivityBuilder = also { it.cropShape = cropShape }

        fun setFixAspectRatio(fixAspectRatio: Boolean): ActivityBuilder = also { it.fixAspectRatio = fixAspectRatio }

        fun setActivityTitle(title: CharSequence): ActivityBuilder = also { it.title = title }

        /** The result comes back to [activity]'s onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_OPTIONS, booleanArrayOf(fixAspectRatio, cropShape == CropImageView.CropShape.OVAL, guidelines == CropImageView.Guidelines.ON))
                    .putExtra(EXTRA_TITLE, title)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }
}
