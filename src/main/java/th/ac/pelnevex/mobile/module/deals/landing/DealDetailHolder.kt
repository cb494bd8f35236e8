/*
 * A row holder for a deal's detail that serves as the ViewBase of its own FavoritePresenter,
 * toggling the deal's favorite state on click and setting the hosting activity's result.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import th.ac.pelnevex.mobile.httpmanager.response.DealDetailDataModelResponse
import th.ac.pelnevex.mobile.module.deals.callbacks.ViewBase
import th.ac.pelnevex.mobile.module.deals.presenter.FavoritePresenter

class DealDetailHolder(itemView: View?, private val activity:Activity) : RecyclerView.ViewHolder(itemView), ViewBase {

    internal val presenter = FavoritePresenter(this)
    /**
     * Starts true, so the first click removes the deal from favorites.
     */
    var isFavorite = true
    class FavoriteClickListener(val holder:DealDetailHolder, val detail:DealDetailDataModelResponse) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The flag flips right after the presenter call, without waiting on its outcome, and a
            // null dealId throws at the !!.
            if(holder.isFavorite) {
                holder.presenter.removeFromFavorite(detail.dealId!!)
                holder.isFavorite = false
            }else {
                holder.presenter.addToFavorite(detail.dealId!!)
                holder.isFavorite = true
            }
        }
    }

    var detail: DealDetailDataModelResponse? = null
    /**
     * Only sets RESULT_OK with "dealId" and "isFav" extras on the activity; the caller receives
     * them once the activity finishes.
     */
    fun finishWithResult(dealId: Int?, isFav:Boolean?) {
        val resultIntent = Intent()
        resultIntent.putExtra("dealId", dealId)
        resultIntent.putExtra("isFav", isFav)
        activity.setResult(Activity.RESULT_OK, resultIntent)
    }

    fun getContext(): Context {
        return itemView.context
    }
}
