/*
 * Drives the favourite heart on a single deal list item. favoriteDeal and unFavoriteDeal send the
 * request, and the reply comes back on the Android main thread to one of two consumer classes.
 * Each consumer holds this presenter and reaches the item through its view field. It re-enables
 * btnFav, sets the heart image from the result code, and on success tells the hosting activity
 * which deal changed; the host is picked by the item's mSearch flag. The view is set only through
 * the constructor, and attachView and detachView leave it untouched.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import android.view.View
import android.widget.ImageView
import io.reactivex.functions.Consumer
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.FavoriteResponseModel
import th.ac.pelnevex.mobile.module.deals.activity.DealListActivity
import th.ac.pelnevex.mobile.module.deals.activity.SearchDealActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.PresenterBase
import th.ac.pelnevex.mobile.module.deals.item.DealListItem
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager

class DealListItemPresenter(internal var view: DealListItem?) : PresenterBase {

    val sessionId = AppSettings.getInstance().sessionId
    /**
     * This is evaluated at construction, so the application context must already be set; the !!
     * throws otherwise.
     */
    val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
    /**
     * This is fixed when the presenter is created: language "en" gives "EN", and anything else,
     * null included, gives "TH". Later language changes do not reach requests made by this
     * instance.
     */
    val langCode = if ("en" == AppSettings.getInstance().language) "EN" else "TH"

    override fun attachView(view: MvpView) {

    }

    override fun detachView() {

    }

    internal class DealFavoriteConsumer<T>(val presenter: DealListItemPresenter) : Consumer<T> {

        @Throws(Exception::class)
        override fun accept(o: T) {
            val dealModelResponse = o as FavoriteResponseModel
            val resultCode = dealModelResponse.resultCode
            // This is a substring test, so "200" passes and so does any code containing it, while
            // "500" or "401" falls to the else branch. A null resultCode throws inside the
            // consumer.
            if (resultCode!!.contains("200")) {
                presenter.view?.let {
                    it.findViewById<View>(R.id.btnFav).isEnabled = true
                    it.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_favourite_active)

                    // The cast must match the host. A search item needs a SearchDealActivity
                    // context and any other item needs a DealListActivity, or the cast throws.
                    if (it.mSearch)
                        (it.context as SearchDealActivity).notifyFavoriteChanged(it.mDealContentModelResponse?.dealId, true)
                    else
                        (it.context as DealListActivity).onFavouriteChanged(it.mDealContentModelResponse?.dealId, true)
                }
            } else {
                presenter.view?.let {
                    dealModelResponse.message!!
                    it.findViewById<View>(R.id.btnFav).isEnabled = true
                    // A failed add leaves the heart inactive.
                    it.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_favourite_inactive)
                }
            }
        }
    }

    /**
     * This only logs the failure; btnFav is left as it is on this path.
     */
    private object DealFavoriteErrorConsumer : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(o: Any) {
            val throwable = o as Throwable
            throwable.printStackTrace()
        }
    }

    internal class DealFavoriteListConsumer<T>(val presenter: DealListItemPresenter) : Consumer<T> {

        @Throws(Exception::class)
        override fun accept(o: T) {
            val dealModelResponse = o as FavoriteResponseModel
            val resultCode = dealModelResponse.resultCode
            if (resultCode!!.contains("200")) {


                presenter.view?.let {
                    it.findViewById<View>(R.id.btnFav).isEnabled = true
                    // After a successful removal the heart turns inactive and the host is told
                    // with false.
                    it.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_favourite_inactive)
                    if (it.mSearch)
                        (it.context as SearchDealActivity).notifyFavoriteChanged(it.mDealContentModelResponse?.dealId, false)
                    else {
                        var act = (it.context as DealListActivity)
                        // On the "favoriteList" page the change goes to the activity's mListener;
                        // any other page calls the activity's own onFavouriteChanged.
                        if (it.mWhichPage == "favoriteList") act.mListener.onFavouriteChanged(it.mDealContentModelResponse?.dealId, false)
                        else (it.context as DealListActivity).onFavouriteChanged(it.mDealContentModelResponse?.dealId, false)
                    }
                }
            } else {

                presenter.view?.let {
                    dealModelResponse.message!!
                    it.findViewById<View>(R.id.btnFav).isEnabled = true
                    // A failed removal restores the active heart.
                    it.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_favourite_active)
                }
            }
        }
    }

    private object DealFavoriteListErrorConsumer : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(o: Any) {
            val throwable = o as Throwable
            throwable.printStackTrace()
        }
    }

    /**
     * Adds the deal to the user's favourites (POST favoriteDeal); the reply goes to
     * DealFavoriteConsumer, which shows the active heart and tells the host screen.
     */
    fun favoriteDeal(dealId: Int) {
        // userKey and token are read from AppSettings on each call, so a token stored by a later
        // login is used by the next request, while langCode stays as built.
        UniversityHttpManager.getInstance().dealApi
                .favoriteDeal(AppSettings.getInstance().userKey, AppSettings.getInstance().token, langCode, dealId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DealFavoriteConsumer<FavoriteResponseModel>(this), DealFavoriteErrorConsumer)
    }

    /**
     * Removes the deal from the user's favourites (POST unFavoriteDeal); the reply goes to
     * DealFavoriteListConsumer.
     */
    fun unFavoriteDeal(dealId: Int) {
        UniversityHttpManager.getInstance().dealApi
                .unFavoriteDeal(AppSettings.getInstance().userKey, AppSettings.getInstance().token, langCode, dealId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DealFavoriteListConsumer<FavoriteResponseModel>(this), DealFavoriteListErrorConsumer)
    }
}
