/*
 * Binds Knowledge items into RecyclerView rows: each row loads its image with Glide and shows the
 * English title when the app language is "en", otherwise the Thai title. Clicking a row logs an
 * analytics event and opens UniversityWebViewActivity with the item's title and content URL, using
 * the slide-up transition. KnowledgeMainFragment sets the list and calls notifyDataSetChanged, so
 * the adapter renders whatever list it last received.
 */
package th.ac.pelnevex.mobile.module.knowledge.adapter

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.Knowledge
import th.ac.pelnevex.mobile.module.knowledge.KuKnowledgeActivity
import th.ac.pelnevex.mobile.module.knowledge.viewholder.KnowledgeViewHolder
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class KnowledgeMainAdapter(private val acivityKnow: KuKnowledgeActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var knowledges: List<Knowledge>? = null

    /**
     * While the list is null there are no rows, so onBindViewHolder is never reached before the
     * fragment assigns data.
     */
    override fun getItemCount(): Int = knowledges?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only KnowledgeViewHolder rows are bound. Any other holder type is left untouched.
        if (holder is KnowledgeViewHolder) {
            val knowledge = knowledges!![position]

            holder.itemView.apply {
                find<AdjustableImageView>(R.id.imv_image_knowledge).apply {
                    Glide.with(holder.acivityKnow as FragmentActivity)
                            .load(knowledge.imageUrl)
                            .into(this)
                }
                find<TextView>(R.id.tv_desc_knowledge).text = if (AppSettings.getInstance().getLanguage() == "en") {
                    knowledge.titleEn
                } else {
                    knowledge.titleTh
                }
            }

            // throttleFirst lets the first click in each 500 ms window through and drops the rest
            // of that window. For example, taps at 0, 200 and 600 ms open the page at 0 and 600 ms
            // only.
            com.jakewharton.rxbinding2.view.RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                val know = knowledges!![position]

                // The event name is built by substituting the English title, so titleEn "Rice"
                // gives "Knowledge_Rice_select". The item id is sent as a string parameter.
                UniversityAnalyticUtils.getInstance().trackEvent("Knowledge_TitleName_select".replace("TitleName", know.titleEn), hashMapOf(Constants.ParamKeys.knowledgeId to know.id.toString()))

                val intent = Intent(acivityKnow, UniversityWebViewActivity::class.java)
                // The title passed to the web view follows the same language rule as the row text.
                intent.putExtra("menu_title", if (AppSettings.getInstance().getLanguage() == "en") {
                    knowledges!![position].titleEn
                } else {
                    knowledges!![position].titleTh
                })
                intent.putExtra("University_URL", knowledges!![position].contentUrl)
                intent.putExtra("WEBVIEW_FROM", "BUNDLE_WEBVIEW_KNOWLEDGE")
                acivityKnow.startActivity(intent)
                acivityKnow.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return KnowledgeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.knowledge_main_item, parent, false), acivityKnow)
    }
}
