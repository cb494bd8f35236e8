/*
 * Binds the main-menu grid from menus, which holds menu tiles (viewType 1) and a delete footer
 * (viewType 2). As an ItemTouchListener, drag and swipe edit menus in place, and each move also
 * writes the reordered list to AppSettings.customMenuJson. Edit mode is one adapter-wide flag: a
 * long press on a tile turns it on, and a tap on the tile image turns it off. Each change rebinds
 * every item with notifyDataSetChanged. Callers learn of removals, clicks and deletes through
 * menuListener, onMenuClick, onDeleteClick and onItemSelected.
 */
package th.ac.pelnevex.mobile.module.landingmain.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.jakewharton.rxbinding2.view.RxView
import com.squareup.picasso.Picasso
import com.google.gson.Gson

import eightbitlab.com.blurview.RenderScriptBlur

import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.module.landingmain.menu.DirectMainFragment

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.direct_main_delete_list.view.*
import kotlinx.android.synthetic.main.direct_main_list.view.*

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.ListMainMenuData
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.landingmain.adapter2.FooterLandingViewHolder
import th.ac.pelnevex.mobile.module.landingmain.adapter2.MenuItemViewHolder
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.getImageUrl
import th.ac.pelnevex.mobile.utils.ItemMarker
import th.ac.pelnevex.mobile.utils.ItemTouchListener

class MainMenuAdapter2(private val activity: UniversityMainActivity,
                       private val settings: ItemMarker,
                       private val realm: UserProfile?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchListener {

    /**
     * mainMenuJson is parsed once, on first access; later changes to mainMenuJson are not seen by this
     * property.
     */
    val lisFullMenu: ListMainMenuData by lazy {
        // Reads mainMenuJson from the AppSettings singleton and keeps only the data field of the
        // parsed MainMenuResponse.
        Gson().fromJson<MainMenuResponse>(AppSettings.getInstance().mainMenuJson, MainMenuResponse::class.java).data
    }

    /**
     * Backs every position. When it is null the adapter reports zero items, while getItemViewType
     * and binding dereference it with !!.
     */
    var menus: ArrayList<MenuData>? = null
    /**
     * Every bind passes this flag to the tile's setSelected. The close button and shake animation
     * then follow holder.highlight.
     */
    var isEditMode = false
    var menuListener: MenuListListener? = null
    var onMenuClick: ((MenuData) -> Unit)? = null
    var onDeleteClick: ((ArrayList<MenuData>) -> Unit)? = null
    var onItemSelected: ((Int) -> Unit)? = null
    /**
     * These must match MenuData.viewType values, because getItemViewType returns viewType and
     * onCreateViewHolder throws for any other value.
     */
    private val typeMenu = 1
    private val typeDelete = 2
    private var fromPosition = 0
    private var toPosition = 0

    /**
     * Removes the swiped entry and animates its removal. Nothing is written to AppSettings here.
     */
    override fun onItemDismiss(position: Int) {
        menus?.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Moves an entry by removing it and then inserting it, so toPosition indexes the shortened
     * list. For example, moving 0 to 2 in [A,B,C] gives [B,C,A].
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        this.fromPosition = fromPosition
        this.toPosition = toPosition
        val data = menus?.get(fromPosition)
        menus?.removeAt(fromPosition)
        menus?.add(toPosition, data!!)
        notifyItemMoved(fromPosition, toPosition)
        println("list move :${menus}")
        // persist the new order without the footer entry (id 0)
        val dd = ListMainMenuData()
        dd.menus = menus?.filter { it.id != 0 } as ArrayList<MenuData>
        // Each call serialises the whole filtered list, replacing any previously saved custom
        // order.
        AppSettings.getInstance().customMenuJson = Gson().toJson(dd)
        return true
    }

    /**
     * Implemented by the owner of the list, which gets the updated menus after a close button
     * removes a tile.
     */
    interface MenuListListener {
        fun onMenusChanged(menus: ArrayList<MenuData>?)
    }

    override fun getItemCount(): Int {
        return menus?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return menus!![position].viewType
    }

    /**
     * The click subscriptions below are created on every bind, and each one uses the position
     * given to that bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MenuItemViewHolder -> {
                holder.setSelected(isEditMode)
                val mItem = menus!![position]
                val onclick = onItemSelected
                holder.itemView.run {
                    // The coming-soon overlay is visible only when isComingSoon is exactly "Y".
                    RxView.visibility(rl_parent_coming_item).accept(mItem.isComingSoon == "Y")
                    // in edit mode the close button is shown and the item shakes
                    imv_close_menu.visibility = if (holder.highlight!!) {
                        holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_view))
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    imv_view_longClick.visibility = if (!holder.highlight!!) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // Only an androidImages list with exactly 4 entries is turned into a URL
                    // through getImageUrl and gets the click callback. Any other size loads the
                    // static add icon with no callback.
                    if (mItem.androidImages.size == 4) {
                        Picasso.with(context).load(AppSettings.getInstance().getImageUrl(activity, mItem.androidImages)).fit().centerInside().into(imv_calendar, MenuItemViewHolder.MenuClickCallback(holder, mItem, activity, onclick, position))
                    } else {
                        Picasso.with(context)
                                .load(R.drawable.ic_add_main_menu).fit().centerInside()
                                .into(imv_calendar, null)
                    }

                    // The label follows the app language setting, falling back to the Thai name
                    // whenever English is off.
                    if (AppSettings.getInstance().isEnglish) {
                        tv_below_image.text = mItem.nameEn
                    } else {
                        tv_below_image.text = mItem.nameTh
                    }
                    // The safe call runs the blur setup only when this view exists in the inflated
                    // layout. It blurs rll_parent_blur_view and uses the tile image as the
                    // frame-clear drawable.
                    imv_bg_below_image?.let {
                        it.setupWith(rll_parent_blur_view)
                                .setFrameClearDrawable(imv_calendar.drawable)
                                .setBlurAlgorithm(RenderScriptBlur(context))
                                .setBlurRadius(DirectMainFragment.BLUR_RADIUS).setHasFixedTransformationMatrix(true)
                    }

                    // items in the first column get no start margin
                    val scale = activity.getResources().getDisplayMetrics().density
                    // Converts 1.7dp to whole pixels with +0.5 rounding. At density 2.0 this gives
                    // (3.4 + 0.5).toInt() = 3, and every third position (0, 3, 6, …) gets 0.
                    var dpWidthInPx = (1.7 * scale + 0.5).toInt()
                    if (position % 3 == 0) {
                        dpWidthInPx = 0
                    }

                    (rl_parent_all_item.layoutParams as (ViewGroup.MarginLayoutParams)).run {
                        marginStart = dpWidthInPx
                        bottomMargin = 0
                    }
                    rl_parent_all_item.requestLayout()
                }
                // Removes the tile at the bound position and rebinds the items from there on.
                // Later tiles then pick up their shifted positions before the listener is told.
                RxView.clicks(holder.itemView.imv_close_menu).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        menus?.removeAt(position)
                        notifyItemRemoved(position)
                        notifyItemRangeChanged(position, menus!!.size)
                        menuListener?.let { it.onMenusChanged(menus) }
                    }
                })
                // Tapping any tile's image leaves edit mode for every tile.
                RxView.clicks(holder.itemView.imv_calendar).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        isEditMode = false
                        holder.setSelected(isEditMode)
                        notifyDataSetChanged()

                    }
                })

                // Long presses are not throttled, unlike the other clicks. Entering edit mode
                // rebinds every tile so all of them show their close buttons.
                RxView.longClicks(holder.itemView.imv_view_longClick).subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        isEditMode = true
                        holder.setSelected(isEditMode)
                        notifyDataSetChanged()

                    }
                })

                // A short tap on the same view reports the item at the bound position to
                // onMenuClick.
                RxView.clicks(holder.itemView.imv_view_longClick).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        onMenuClick?.let { it(menus!![position]) }
                    }
                })

            }

            is FooterLandingViewHolder -> {
                // The footer uses the same 1.7dp rule as a tile at its position, but applies it as
                // left padding rather than as a margin.
                val scale = activity.getResources().getDisplayMetrics().density
                var dpWidthInPx = (1.7 * scale + 0.5).toInt()
                if (position % 3 == 0) {
                    dpWidthInPx = 0
                }
                holder.itemView.run {
                    setPadding(dpWidthInPx, 0, 0, 0)
                }
                // The delete button hands the entire menus list to onDeleteClick.
                RxView.clicks(holder.itemView.imv_button_delete).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        onDeleteClick?.let { it(menus!!) }
                    }
                })
            }
        }
    }

    /**
     * Inflates the layout for the requested type. Any viewType other than 1 or 2 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var holder: RecyclerView.ViewHolder
        if (viewType == typeMenu) {
            LayoutInflater.from(parent.context).inflate(
                    R.layout.direct_main_list, parent, false).run {
                holder = MenuItemViewHolder(activity, this)
            }
        } else if (viewType == typeDelete) {
            LayoutInflater.from(parent.context).inflate(
                    R.layout.direct_main_delete_list, parent, false).run {
                holder = FooterLandingViewHolder(this)
            }
        } else {
            throw Exception("not found view type")
        }
        return holder
    }
}
