/*
 * Lists incident-report categories and shows each one's English or Thai name according to the app
 * language setting. A tapped category is passed to onCategoryClick through
 * ReportItemViewHolder.CategoryClickConsumer.
 */
package th.ac.pelnevex.mobile.module.report.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.CategoryIncidentReportSetting
import th.ac.pelnevex.mobile.module.report.adapter.ReportItemViewHolder
import th.ac.pelnevex.mobile.utils.AppSettings

class CategoryAdapter(
    private val items: ArrayList<CategoryIncidentReportSetting>?,
    private val onCategoryClick: (CategoryIncidentReportSetting) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null list counts as empty, so the items!! in onBindViewHolder is only reached when there
     * are items.
     */
    override fun getItemCount(): Int =
        items?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always makes a ReportItemViewHolder, so this branch runs for every
        // row.
        if (holder is ReportItemViewHolder) {
            val item = items!![position]
            val clickListener = onCategoryClick
            with(holder.itemView) {
                findViewById<TextView>(R.id.tv_rc_incident_category).text =
                    if (AppSettings.getInstance().isEnglish) item.categoryNameEN else item.categoryNameTH
                // throttleFirst passes the first tap and drops the others within 500 ms, so taps
                // at 0 and 300 ms report the category once.
                RxView.clicks(findViewById<TextView>(R.id.tv_rc_incident_category))
                    .throttleFirst(500,TimeUnit.MILLISECONDS)
                    .subscribe(ReportItemViewHolder.CategoryClickConsumer(item,clickListener))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.rc_list_incident_category, parent, false)
        return ReportItemViewHolder(view)
    }
}
