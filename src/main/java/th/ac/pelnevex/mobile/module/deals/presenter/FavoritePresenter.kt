/*
 * Adds the deal shown in a DealDetailHolder to the user's favorites, or removes it, and shows the
 * outcome on the holder's favorite button. Each request is subscribed with a result Consumer,
 * which holds the presenter and reaches its viewHolder, and with an error object that prints the
 * failure. On a reply whose resultCode contains "200", the button shows the requested state; on
 * any other code it shows the previous state. In both cases finishWithResult reports the deal id
 * together with the state now shown. The credentials and language are read once, at construction.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import android.widget.ImageView
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.FavoriteResponseModel
import th.ac.pelnevex.mobile.module.deals.callbacks.PresenterBase
import th.ac.pelnevex.mobile.module.deals.landing.DealDetailHolder
import th.ac.pelnevex.mobile.utils.AppSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager

class FavoritePresenter(holder: DealDetailHolder) : PresenterBase {

    /**
     * This only prints the error; when the add request fails, the button icon is left as it was
     * and finishWithResult is not called.
     */
    object FavoriteAddErrorLogger: Consumer<Any?> {
        override fun accept(t: Any?) {
            (t as Throwable).printStackTrace()
        }
    }

    /**
     * Success sets the active icon and reports true, and any other code sets the inactive icon and
     * reports false, so the flag this consumer reports always matches the icon it set.
     */
    class FavoriteAddConsumer(private val presenter: FavoritePresenter): Consumer<Any?> {
        override fun accept(favoriteResponseModel: Any?) {
            // Any value that is not a FavoriteResponseModel fails this cast, and a null resultCode
            // fails the next line.
            val responseModel = favoriteResponseModel as FavoriteResponseModel
            if (responseModel.resultCode!!.contains("200")) {
                presenter.viewHolder?.let {
                    it.itemView.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_fav_detail_active)
                    // The reported id comes from the holder's detail, not from the dealId passed
                    // to addToFavorite, and it is null when detail is null.
                    it.finishWithResult(it.detail?.dealId, true)
                }
            } else {
                presenter.viewHolder?.let {
                    responseModel.message!!
                    it.itemView.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_fav_detail_inactive)
                    it.finishWithResult(it.detail?.dealId, false)
                }
            }
        }
    }

    object FavoriteRemoveErrorLogger: Consumer<Any?> {
        override fun accept(t: Any?) {
            (t as Throwable).printStackTrace()
        }
    }

    /**
     * This mirrors FavoriteAddConsumer. A successful removal means the deal is no longer a
     * favorite, so it shows the inactive icon and reports false. A failed removal restores the
     * active icon and reports true.
     */
    class FavoriteRemoveConsumer(private val presenter: FavoritePresenter): Consumer<Any?> {
        override fun accept(favoriteResponseModel: Any?) {
            val responseModel = favoriteResponseModel as FavoriteResponseModel
            if (responseModel.resultCode!!.contains("200")) {
                presenter.viewHolder?.let {
                    it.itemView.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_fav_detail_inactive)
                    it.finishWithResult(it.detail?.dealId, false)
                }
            } else {
                presenter.viewHolder?.let {
                    responseModel.message!!
                    it.itemView.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_fav_detail_active)
                    it.finishWithResult(it.detail?.dealId, true)
                }
            }
        }
    }

    /**
     * This is set only by the constructor; the consumers read it through the presenter when each
     * reply arrives.
     */
    private var viewHolder: DealDetailHolder? = holder
    val userKey = AppSettings.getInstance().userKey
    val token = AppSettings.getInstance().token
    /**
     * Only the exact stored value "en" yields "EN"; anything else yields "TH".
     */
    val language = if("en" == AppSettings.getInstance().language) "EN" else "TH"

    override fun detachView() {
        TODO("not implemented")
    }

    override fun attachView(mvpView: MvpView) {
        TODO("not implemented")
    }


    /** POST favoriteDeal for the shown deal; the reply goes to FavoriteAddConsumer. */
    fun addToFavorite(dealId: Int) {
        UniversityHttpManager.getInstance().dealApi
                .favoriteDeal(userKey, token, language, dealId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FavoriteAddConsumer(this), FavoriteAddErrorLogger)
    }

    /** POST unFavoriteDeal for the shown deal; the reply goes to FavoriteRemoveConsumer. */
    fun removeFromFavorite(dealId: Int) {
        UniversityHttpManager.getInstance().dealApi
                .unFavoriteDeal(userKey, token, language, dealId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FavoriteRemoveConsumer(this), FavoriteRemoveErrorLogger)
    }
}
