/*
 * Stand-in for com.theartofdev.edmodo:android-image-cropper's CropImageView (the registry does not
 * serve the library): only the options the app passes to CropImage.activity().
 */
package com.theartofdev.edmodo.cropper

class CropImageView private constructor() {

    enum class Guidelines { OFF, ON_TOUCH, ON }

    enum class CropShape { RECTANGLE, OVAL }
}
