/*
 * Holds a report list row and provides a consumer that ties a click stream to one category
 * setting.
 */
package th.ac.pelnevex.mobile.module.report.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.response.CategoryIncidentReportSetting

class ReportItemViewHolder(v: View): RecyclerView.ViewHolder(v) {

    class CategoryClickConsumer(private val setting: CategoryIncidentReportSetting, private val function: (setting: CategoryIncidentReportSetting) -> Unit): Consumer<Any> {
        /**
         * The emitted value is ignored; only the setting given at construction is passed to the
         * function.
         */
        override fun accept(t: Any) {
            function.invoke(setting)
        }
    }

}
