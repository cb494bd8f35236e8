/*
 * Provides two shared no-argument actions and a blur helper for the deals landing list. Each
 * action logs a named analytics event, then builds an Intent for a deals activity with the result
 * of c_2.a() and starts it. The blur helper chains a BlurView setup over a container with an image
 * view's drawable, and does nothing unless both views are present.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.f.a.a.c_2
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.f_2
import eightbitlab.com.blurview.a
import eightbitlab.com.blurview.b
import th.ac.pelnevex.mobile.module.deals.activity.AffiliateLinkActivity
import th.ac.pelnevex.mobile.module.deals.activity.DealListActivity
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class DealBlurViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Being an object implementing () -> Unit, there is one instance, and it can be passed
     * wherever a plain callback is expected.
     */
    object OpenFavouriteListAction : () -> Unit {
        override fun invoke() {
            UniversityAnalyticUtils.getInstance().apply {
                trackEvent("Favourite_select", null)
            }

            val intent = Intent(c_2.a(), DealListActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("whichPage", "favoriteList")
            }
            // The safe call means no activity starts when c_2.a() returns null, though the event
            // has already been logged.
            c_2.a()?.startActivity(intent)
        }
    }

    /**
     * Follows the same order as the favourite action, tracking first and then starting the
     * activity, but adds no extras.
     */
    object OpenAffiliateLinkAction : () -> Unit {
        override fun invoke() {
            UniversityAnalyticUtils.getInstance().apply {
                trackEvent("PartnerPrivilege_select", null)
            }

            val intent = Intent(c_2.a(), AffiliateLinkActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            c_2.a()?.startActivity(intent)
        }
    }

    companion object {
        fun applyBlur(blurView: BlurView?, container: RelativeLayout?, currentImageView: ImageView?) {
            // A null image view still runs the chain, handing it a null drawable.
            if (container != null && blurView != null) {
                blurView.apply {
                    setupWith(container).a(currentImageView?.drawable).a(f_2(c_2.a())).b().a()
                }
            }
        }
    }
}
