/*
 * Queries MediaStore for the paths of every external image and builds the list on a background
 * thread. Back on the main thread, it drops paths that are already selected and hands the rest to
 * the attached view. attachView and detachView set and clear that view. Results or errors that
 * arrive after detach are dropped, because the view is only reached through null-safe calls.
 */
package th.ac.pelnevex.mobile.module.report.presenter

import app.base.mvp.core.contract.MvpView
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.module.report.contract.ImageSelectContract
import java.util.concurrent.Callable

class GalleryPresenter: ImageSelectContract.ImageSelectPresenter {

    internal var view: ImageSelectContract.ImageSelectView? = null

    override fun attachView(mvpView: MvpView) {
        view = mvpView as ImageSelectContract.ImageSelectView
    }

    override fun detachView() {
        view = null
    }

    override fun openImageSelector(context: Context, imgList: ArrayList<String>?) {
        val listOfAllImages = ArrayList<String>()

        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

        // Runs on the io scheduler and lists images newest first by DATE_TAKEN.
        Observable.defer<ArrayList<String>> {
            // If the query returns null, the !! throws, and that error goes to the error consumer
            // and so to onPhotoCancelled.
            val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")
            // Throws IllegalArgumentException if the cursor lacks the DATA column, which also ends
            // in onPhotoCancelled.
            val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)

            while (cursor.moveToNext()) {
                listOfAllImages.add(cursor.getString(columnIndex))
            }
            cursor.close()

            // Wraps the already filled list so the observable emits it once as a single item.
            Observable.fromCallable(ImageListCallable(listOfAllImages))
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Leave out the images that are already selected
                    val newImgList = ArrayList<String>()
                    for (i in it) {
                        // A path is kept when imgList is null or does not hold it. For example,
                        // with imgList [a] and results [a, b], only b is shown.
                        if (imgList?.contains(i) != true) {
                            newImgList.add(i)
                        }
                    }
                    view?.showImages(newImgList)
                }, Consumer {
                    // Any failure in the query or the cursor reads ends here.
                    view?.onPhotoCancelled()
                })
    }

    /**
     * Returns the exact list instance it was built with.
     */
    class ImageListCallable(private val imageList: ArrayList<String>) : Callable<ArrayList<String>> {

        override fun call(): ArrayList<String> {
            return imageList
        }

    }
}
