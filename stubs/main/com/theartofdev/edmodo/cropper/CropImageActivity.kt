/*
 * Stand-in for com.theartofdev.edmodo:android-image-cropper's CropImageActivity (the registry does
 * not serve the library). Without a cropping UI: it takes the source image (asking the gallery for
 * one when none was given), cuts the largest centred square from it when the aspect ratio is fixed,
 * saves that as a JPEG in the cache and returns its uri; a source it cannot read returns
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.IOException

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getCharSequenceExtra(CropImage.EXTRA_TITLE)
        if (savedInstanceState != null) return
        val source: Uri? = intent.getParcelableExtra(CropImage.EXTRA_SOURCE)
        if (source != null) {
            crop(source)
        } else {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && picked != null) {
            crop(picked)
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun crop(source: Uri) {
        try {
            val image = contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
                    ?: throw IOException("Cannot read the image at $source")
            val fixAspectRatio = intent.getBooleanArrayExtra(CropImage.EXTRA_OPTIONS)?.get(0) ?: false
            val side = minOf(image.width, image.height)
            val cropped = if (fixAspectRatio) {
                Bitmap.createBitmap(image, (image.width - side) / 2, (image.height - side) / 2, side, side)
            } else {
                image
            }
            val output = File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
            output.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(output)))
        } catch (e: IOException) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, Intent().putExtra(CropImage.EXTRA_ERROR, e))
        }
        finish()
    }

    private companion object {
        const val PICK_IMAGE = 1
    }
}
