/*
 * Lists directory types from a DirectoryTypeData, showing each type's English or Thai name
 * according to the app language setting. Taps on a row become an RxBinding click stream throttled
 * to the first click in each 500 ms window. Each emitted click goes to a TypeClickObserver holding
 * that row's type and the optional callback.
 */
package th.ac.pelnevex.mobile.module.directory.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryType
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryTypeData
import th.ac.pelnevex.mobile.utils.AppSettings

class DirectoryTypeAdapter(
        private var data: DirectoryTypeData?,
        private var callBack: ((DirectoryType) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returns zero rows when the data or its type list is null, so the !! in onBindViewHolder is
     * only reached with a list present.
     */
    override fun getItemCount(): Int = data?.directoryTypes?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DirectoryTypeViewHolder) {
            val type = data!!.directoryTypes[position]
            // Copied into a local so that the observer keeps the callback value as it was at bind
            // time.
            val callBack = callBack
            holder.itemView.apply {
                // Only the exact value "en" picks nameEn; any other language, including null,
                // shows nameTh. The Consumer from RxTextView.text sets the text immediately on
                // accept.
                com.jakewharton.rxbinding2.widget.RxTextView.text(findViewById<TextView>(R.id.tv_direct_type)).accept(if ("en" == AppSettings.getInstance().language) type.nameEn else type.nameTh)
                // throttleFirst passes a click and then drops others for 500 ms. For example,
                // clicks at 0, 200 and 600 ms deliver at 0 and 600.
                val clickObserver = com.jakewharton.rxbinding2.view.RxView.clicks(findViewById<LinearLayout>(R.id.ll_category_click))
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                clickObserver.subscribe(DirectoryTypeViewHolder.TypeClickObserver(type, callBack))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.directory_adapter_item, parent, false)
        return DirectoryTypeViewHolder(view)
    }

    class DirectoryTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class TypeClickObserver(
                private val type: DirectoryType,
                private val function: ((DirectoryType) -> Unit)?
        ) : Consumer<Any> {
            /**
             * The emitted click object is ignored, and with a null function a tap does nothing.
             */
            override fun accept(o: Any) {
                function?.invoke(type)
            }
        }
    }
}
