/*
 * Shows a list of AlertType items as single text rows and reports the tapped item to the caller's
 * itemClick lambda. Each AlertViewHolder created here is given itemClick. onBindViewHolder passes
 * the item at that position to bindItem, which picks the English or Thai name from AppSettings and
 * wires a throttled click to the row.
 */
package th.ac.pelnevex.mobile.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.AlertType
import th.ac.pelnevex.mobile.utils.AppSettings

class AlertTypeAdapter(private val alertTypes: ArrayList<AlertType>?, private val itemClick: (AlertType) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list must be non-null by the time RecyclerView asks for the count, since the `!!` throws
     * on null.
     */
    override fun getItemCount(): Int = alertTypes!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns AlertViewHolder.
        val viewHolder = holder as AlertViewHolder
        val currentAlertType: AlertType? = alertTypes!![position]
        viewHolder.bindItem(currentAlertType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(R.layout.common_dialog_list_layout, parent, false)
        return AlertViewHolder(viewHolder, itemClick)
    }

    class AlertViewHolder(itemView: View, val callBackClick: (AlertType) -> Unit) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(alertType: AlertType?) {
            with(itemView) {
                // For a null item nothing is set, so a recycled row keeps its earlier text and
                // click handler.
                if (alertType != null) {
                    // A language of "en" selects nameEn, and any other value selects nameTh; a
                    // missing name is shown as the literal text "null".
                    val name = when (AppSettings.getInstance()!!.getLanguage()) {
                        "en" -> {
                            alertType.nameEn ?: "null"
                        }
                        else -> {
                            alertType.nameTh ?: "null"
                        }
                    }
                    ((findViewById(R.id.tv_item_list)) as TextView).text = name
                    // Ignore taps repeated within 500 ms
                    RxView.clicks(findViewById(R.id.tv_item_list) as TextView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> { callBackClick(alertType) })
                }

            }
        }
    }
}
