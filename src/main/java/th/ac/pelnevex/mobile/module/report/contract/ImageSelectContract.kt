/*
 * Defines the image picking screen. The presenter opens a selector from a context and an optional
 * current list, and the view receives the chosen paths or a cancel signal.
 */
package th.ac.pelnevex.mobile.module.report.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import android.content.Context

class ImageSelectContract {
    interface ImageSelectView : MvpView {
        fun showImages(photoList: ArrayList<String>)
        fun onPhotoCancelled()
    }

    interface ImageSelectPresenter : BasePresenter<ImageSelectView> {
        fun openImageSelector(cxt: Context, photoList: ArrayList<String>?)
    }
}
