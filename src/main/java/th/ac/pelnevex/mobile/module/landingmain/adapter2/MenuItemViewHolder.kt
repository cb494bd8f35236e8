/*
 * Holds a menu row that tints its background during item-touch events and can report its position
 * once an image load succeeds, through MenuClickCallback.
 */
package th.ac.pelnevex.mobile.module.landingmain.adapter2

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import com.squareup.picasso.Callback
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.utils.ItemTouchViewHolder

class MenuItemViewHolder(private val activity: UniversityMainActivity,itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchViewHolder {

    /**
     * Null until setSelected is first called.
     */
    var highlight: Boolean? = null

    fun setSelected(highlight: Boolean) {
        this.highlight = highlight
    }

    /**
     * The light gray stays until onItemClear resets the row to transparent.
     */
    override fun onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY)
    }

    override fun onItemClear() {
        itemView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Calls function with index only on a successful load, and only when function is non-null.
     */
    class MenuClickCallback(val holder: MenuItemViewHolder, val data: MenuData, val activity: UniversityMainActivity, val function: ((Int) -> Unit)?, val index: Int) : Callback {
        override fun onSuccess() {
            function?.invoke(index)
        }

        /** A failed image counts for nothing. */
        override fun onError() {
        }
    }

}
