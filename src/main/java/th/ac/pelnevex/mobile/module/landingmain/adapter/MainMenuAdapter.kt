/*
 * Binds selectable menu tiles for the add-tiles screen. Each row shows the name in the current
 * language, an image loaded with Picasso, a "coming soon" overlay and a blurred label background.
 * Throttled clicks are forwarded to onItemClick. menuList must be set before rows are bound, and
 * every row uses EmptyLandingViewHolder.
 */
package th.ac.pelnevex.mobile.module.landingmain.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur
import th.ac.pelnevex.mobile.module.landingmain.menu.DirectMainFragment
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.landingmain.activity.AddTilesMainmenuActivity
import th.ac.pelnevex.mobile.module.landingmain.adapter2.EmptyLandingViewHolder
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.getImageUrl

class MainMenuAdapter(private val activity: AddTilesMainmenuActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is null, getItemCount reports 0 and nothing is bound.
     */
    var menuList: ArrayList<MenuData>? = null
    var onItemClick: ((MenuData) -> Unit)? = null

    override fun getItemCount() = menuList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // onCreateViewHolder always builds this holder type, so this check passes for every row.
        if (holder is EmptyLandingViewHolder) {
            val data = menuList!![position]
            holder.itemView.apply {
                // The overlay shows only for exactly "Y", so "y" or null hides it.
                RxView.visibility(findViewById<RelativeLayout>(R.id.rl_parent_coming_soon)).accept(data.isComingSoon == "Y")
                RxTextView.text(findViewById<TextView>(R.id.tv_below_image)).accept(if (AppSettings.getInstance().isEnglish) data.nameEn else data.nameTh)
                val picasso = Picasso.with(activity)
                // The remote URL is used only when androidImages has exactly four entries, so a
                // list of three falls back to the bundled drawable.
                val builder = if (data.androidImages.size == 4) picasso.load(AppSettings.getInstance().getImageUrl(activity, data.androidImages)) else picasso.load(R.drawable.ic_add_main_menu)
                builder.fit().centerInside().into(findViewById<ImageView>(R.id.imv_calendar), null)

                // Blurs the menu image behind the label
                findViewById<BlurView>(R.id.imv_bg_below_image_qr)?.apply {
                    // The clear drawable is read at bind time, possibly before Picasso has
                    // finished loading the image.
                    setupWith(holder.itemView as ViewGroup)
                            .setFrameClearDrawable(holder.itemView.findViewById<ImageView>(R.id.imv_calendar)?.drawable)
                            .setBlurAlgorithm(RenderScriptBlur(activity))
                            .setBlurRadius(DirectMainFragment.BLUR_RADIUS)
                            .setHasFixedTransformationMatrix(true)
                }
            }

            // throttleFirst lets the first tap in each 500 ms window through and drops the others.
            RxView.clicks(holder.itemView)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // Uses the position captured at bind time to index the list as it stands
                        // at click time.
                        onItemClick?.invoke(menuList!![position])
                    }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_add_tiles_mainmenu_list, parent, false)
        return EmptyLandingViewHolder(view)
    }
}
