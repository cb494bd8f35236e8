/*
 * Lists point transactions, filling each eab_viewholder row with a name, a signed point amount and
 * a date and time. The viewType given at construction applies to every row: it is copied onto each
 * EarnAndBurnListItem as mType, and mType decides whether the amount shows as earned or burned.
 * setItems swaps the backing list, and onBindViewHolder stores each item on eabItem.response
 * before reading its fields back from there.
 */
package th.ac.pelnevex.mobile.module.deals.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.response.EarnAndBurnPointContentResponseModel
import th.ac.pelnevex.mobile.module.deals.landing.FooterHolder
import th.ac.pelnevex.mobile.module.deals.item.EarnAndBurnListItem
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.formatShortDate

class EarnAndBurnAdapter(private var viewType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var items : List<EarnAndBurnPointContentResponseModel> = ArrayList()

    /**
     * Null leaves the previous list in place, so the row count does not change.
     */
    fun setItems(value: List<EarnAndBurnPointContentResponseModel>?) {
        if (value != null){
            items = value
        }
    }



    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        viewHolder as FooterHolder
        val item = items!![position]
        val itemListType = viewType
        val eabItem = viewHolder.itemView.findViewById<EarnAndBurnListItem>(R.id.eabVH)
        eabItem.response = item
        eabItem.mType = itemListType
        var tv_name = eabItem.findCachedView(R.id.tvEaBDealTitle) as TextView
        // Any language setting other than "en" falls back to the Thai name.
        val whichKeyToUse =
                if (AppSettings.getInstance().getLanguage() == "en") eabItem.response?.transPointNameEn
                else eabItem.response?.transPointNameTh
        tv_name.text = whichKeyToUse

        // 13256 marks the earn list; any other type shows burned points
        val tx_point: TextView
        // Both branches write to the same view and only the sign differs, so a point of 1500 reads
        // as "+" or "-" followed by the compact-formatted number.
        var tv_point = if (eabItem.mType == 13256) {
            tx_point = eabItem.findCachedView(R.id.tvCostThatUEarn) as TextView

            "+" + CommonUtils.formatCompactNumber(eabItem.response?.point)
        } else {
            tx_point = eabItem.findCachedView(R.id.tvCostThatUEarn) as TextView

            "-" + CommonUtils.formatCompactNumber(eabItem.response?.point)
        }
        tx_point.text = tv_point
        // Convert Longs to String
        val date = eabItem.response?.createDtm?.formatShortDate(eabItem.context)
        // createDtm is read as epoch milliseconds, and the HH:mm time uses the device's default
        // time zone, giving text such as "<date>, 14:05".
        val time = eabItem.response?.createDtm?.let { SimpleDateFormat("HH:mm").format(Date(it.toLong())) }
        val tv_date = eabItem.findCachedView(R.id.tvDateTimeOfOperated) as TextView
        tv_date.text = date + ", " + time
        // That "null, null" is not shown: with no createDtm the date row is left empty.
        if (date == null) tv_date.text = ""
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(viewGroup.context).inflate(R.layout.eab_viewholder,viewGroup,false)
        return FooterHolder(inflate)
    }
}
