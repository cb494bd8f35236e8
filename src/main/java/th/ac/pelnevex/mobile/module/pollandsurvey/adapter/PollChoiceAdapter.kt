/*
 * RecyclerView adapter that lists poll or survey answer choices, each with English or Thai text
 * picked by the app language setting, an optional image with rounded top corners, and a checkbox.
 * Selection state lives on each Answer's isSelected flag rather than in the views. Taps on the row
 * or on the checkbox flip that flag through toggleSelection, which passes the whole answers list
 * to selectionListener. Previously saved answers are merged into the flags by answerId during
 * binding. answers must be assigned before the RecyclerView asks for a count.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.adapter

import android.annotation.SuppressLint
import android.graphics.Outline
import android.os.Build
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.requestmodel.AnswerList
import th.ac.pelnevex.mobile.httpmanager.response.Answer
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.holder.PollListHolder
import th.ac.pelnevex.mobile.utils.AppSettings

class PollChoiceAdapter(private val activity: PollandSurveyDetailActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read with !! in getItemCount and binding, so a null list throws as soon as the RecyclerView
     * lays out.
     */
    var answers: ArrayList<Answer>? = null
    var selectionListener: ((answerList: ArrayList<Answer>) -> Unit)? = null
    private var selectedPosition = -1
    /**
     * Used both as the corner radius and as extra outline height, in pixels.
     */
    private val cornerRadius = 20f
    var savedAnswers: List<AnswerList>? = null
    /**
     * Remembers which savedAnswers instance has already been merged. It is compared by reference,
     * so assigning a new list, even one with equal content, runs the merge again.
     */
    private var appliedSavedAnswers: List<AnswerList>? = null


    override fun getItemCount(): Int {
        return answers!!.size
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PollListHolder) {
            val list = answers!![position]
            val view = holder.itemView

            RxTextView.text(view.findViewById<TextView>(R.id.tv_choice)).accept(if (AppSettings.getInstance().isEnglish) { list.answerEn } else { list.answerTh })

            // A null URL throws here. A non-empty URL shows the image and loads it with Glide;
            // otherwise the image is hidden so a recycled row does not keep a previous choice's
            // visibility.
            if (list.answerImageUrl!!.isNotEmpty()) {
                view.findViewById<ImageView>(R.id.imv_choices).visibility = View.VISIBLE
                Glide.with(view.context)
                        .load(list.answerImageUrl)
                        .into(view.findViewById<ImageView>(R.id.imv_choices))
            } else {
                view.findViewById<ImageView>(R.id.imv_choices).visibility = View.GONE
            }


            // Round the corners of the choice image
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.itemView.findViewById<ImageView>(R.id.imv_choices)!!.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        // The outline reaches cornerRadius past the bottom, so only the top
                        // corners look rounded. For example, a 100 px tall image gets a rect 120
                        // px tall with radius 20, and its lower curves fall outside the view.
                        outline?.setRoundRect(0, 0, view!!.width, (view.height + cornerRadius).toInt(), cornerRadius)
                    }
                }
                holder.itemView.findViewById<ImageView>(R.id.imv_choices).clipToOutline = true
            }

            // Pre-select the previously saved answers once for each saved list
            if (savedAnswers != null) {
                if (savedAnswers !== appliedSavedAnswers) {
                    appliedSavedAnswers = savedAnswers
                    for (answer in answers!!) {
                        for (each in savedAnswers!!) {
                            // The first matching answerId marks the answer selected. Answers with
                            // no match keep whatever flag they already had; they are not cleared.
                            if (answer.answerId == each.answerId) {
                                answer.isSelected = true
                                break
                            }
                        }
                    }
                }
                // This runs on every bind while savedAnswers is set, not only when the merge ran,
                // so the listener hears the list once per bound row.
                if (selectionListener != null) {
                    selectionListener!!.invoke(answers!!)
                }
            }

            println("list!! : ${answers!![position]} isSelected : ${answers!![position].isSelected}")
            // The checkbox is reset from the model on each bind because holders are recycled
            // across positions.
            holder.itemView.findViewById<CheckBox>(R.id.cb_choice).isChecked = answers!![position].isSelected
            if (answers!![position].isSelected)
                holder.itemView.findViewById<CheckBox>(R.id.cb_choice).buttonDrawable = activity.getDrawable(R.drawable.check_poll_survey_true)
            else
                holder.itemView.findViewById<CheckBox>(R.id.cb_choice).buttonDrawable = activity.getDrawable(R.drawable.check_poll_survey_quiz)


            // throttleFirst keeps the first click and drops any further clicks in the next 500 ms.
            RxView.clicks(view.findViewById<LinearLayout>(R.id.ll_choice))
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // Uses the position captured when this row was bound.
                        toggleSelection(position)
                        holder.itemView.findViewById<CheckBox>(R.id.cb_choice).isChecked = answers!![position].isSelected

                        if (answers!![position].isSelected)
                            holder.itemView.findViewById<CheckBox>(R.id.cb_choice).buttonDrawable = activity.getDrawable(R.drawable.check_poll_survey_true)
                        else
                            holder.itemView.findViewById<CheckBox>(R.id.cb_choice).buttonDrawable = activity.getDrawable(R.drawable.check_poll_survey_quiz)

                        // Briefly disable the checkbox to avoid rapid re-toggling
                        holder.itemView.findViewById<CheckBox>(R.id.cb_choice).isEnabled = false
                        // Handler() binds to the looper of the thread running this subscriber, the
                        // main thread for view clicks. It re-enables the checkbox 500 ms later.
                        Handler().postDelayed({
                            holder.itemView.findViewById<CheckBox>(R.id.cb_choice).isEnabled = true
                        }, 500)
                    }

            // A direct tap on the checkbox follows the same path as a row tap. The checkbox's own
            // toggle is then overwritten from the model flag.
            RxView.clicks(view.findViewById<CheckBox>(R.id.cb_choice))
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        toggleSelection(position)
                        holder.itemView.findViewById<CheckBox>(R.id.cb_choice).isChecked = answers!![position].isSelected

                        if (answers!![position].isSelected)
                            holder.itemView.findViewById<CheckBox>(R.id.cb_choice).buttonDrawable = activity.getDrawable(R.drawable.check_poll_survey_true)
                        else
                            holder.itemView.findViewById<CheckBox>(R.id.cb_choice).buttonDrawable = activity.getDrawable(R.drawable.check_poll_survey_quiz)

                        holder.itemView.findViewById<CheckBox>(R.id.cb_choice).isEnabled = false
                        Handler().postDelayed({
                            holder.itemView.findViewById<CheckBox>(R.id.cb_choice).isEnabled = true
                        }, 500)
                    }

        }
    }

    /**
     * The second parameter is the view type; it is ignored, so every row inflates the same layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return PollListHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.poll_survey_list_choices, viewGroup, false));
    }

    /**
     * Each answer flips on its own, so several can be selected at once. The listener always
     * receives the full list, not just the changed item.
     */
    private fun toggleSelection(position: Int) {
        answers!![position].isSelected = !answers!![position].isSelected
        selectionListener?.invoke(answers!!)
    }

}
