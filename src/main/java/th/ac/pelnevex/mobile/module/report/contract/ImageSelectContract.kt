package th.ac.pelnevex.mobile.module.report.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import android.content.Context

class ImageSelectContract {
    interface ImageSelectView : c_2 {
        fun showImages(photoList: ArrayList<String>)
        fun onPhotoCancelled()
    }

    interface ImageSelectPresenter : a_2<ImageSelectView> {
        /**
         * photoList may be null.
         */
        fun openImageSelector(cxt: Context, photoList: ArrayList<String>?)
    }
}
