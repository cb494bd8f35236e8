/*
 * Shows each Answer as a row with a radio button and an optional rounded image, and keeps one
 * choice across rows. The first bind after selectedAnswer is set applies that preselection once:
 * it flags the matching Answer and reports the list through onSelectionChanged. Later binds just
 * check the row at selectedPosition. Taps on the button or the image go through selectAnswer,
 * which moves the check, the isSelected flags and selectedPosition, then reports the whole list
 * again. answers must be set before rows bind, since binding dereferences it with !!.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.adapter

import android.annotation.SuppressLint
import android.graphics.Outline
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.requestmodel.AnswerList
import th.ac.pelnevex.mobile.httpmanager.response.Answer
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.holder.SurveyListHolder
import th.ac.pelnevex.mobile.utils.AppSettings

class RadioChoiceAdapter(@SuppressLint("StaticFieldLeak") private val activity: PollandSurveyDetailActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows read from this list, and their isSelected flags are changed in place; getItemCount
     * gives 0 while it is null.
     */
    var answers: ArrayList<Answer>? = null
    /**
     * Matched against rows by answerId, and only while selectedPosition is still null.
     */
    var selectedAnswer : AnswerList? = null
    /**
     * Lets selectAnswer uncheck the previous button; a rebind clears it when that view now shows
     * an unselected row.
     */
    private var selectedButton: AppCompatRadioButton? = null
    var onSelectionChanged : ((ArrayList<Answer>) -> Unit)? = null
    /**
     * Stays null until a preselection or a tap sets it, and that null is what lets the
     * preselection block run.
     */
    private var selectedPosition: Int? = null
    private val cornerRadius: Float = 20f
    private var pendingPosition = -1
    override fun getItemCount(): Int = answers?.size ?: 0

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holderSurvey: RecyclerView.ViewHolder, position: Int) {

        if (holderSurvey is SurveyListHolder) {
            val answer = answers!![position]
            holderSurvey.apply {
                RxTextView.text(itemView.findViewById<AppCompatRadioButton>(R.id.rb_choice)).accept(
                    if (AppSettings.getInstance().isEnglish)
                        answer.answerEn
                    else
                        answer.answerTh
                )

                // A null URL throws here; an empty one hides the image.
                if (answer.answerImageUrl!!.isNotEmpty()){

                    itemView.findViewById<ImageView>(R.id.imv_choices_radio).visibility = View.VISIBLE
                    Glide.with(itemView.context)
                        .load(answer.answerImageUrl)
                        .into(itemView.findViewById<ImageView>(R.id.imv_choices_radio))
                }else{
                    itemView.findViewById<ImageView>(R.id.imv_choices_radio).visibility = View.GONE
                }

                if (android.os.Build.VERSION.SDK_INT >= 21) {

                    // The rect reaches cornerRadius past the bottom edge, so only the top corners
                    // look rounded. For a 100x80 view it is 0,0,100,100 with radius 20, and the
                    // bottom curves fall outside the clip.
                    itemView.findViewById<ImageView>(R.id.imv_choices_radio).outlineProvider  =
                        object : ViewOutlineProvider() {
                            override fun getOutline(view: View?, outline: Outline?) {
                                outline?.setRoundRect(
                                    0,
                                    0,
                                    view!!.width,
                                    (view.height + cornerRadius).toInt(), // Include rounded corners in the outline
                                    cornerRadius
                                )
                            }
                        }
                    itemView.findViewById<ImageView>(R.id.imv_choices_radio).clipToOutline = true

                }

                if (selectedAnswer != null && selectedPosition == null) {

                    // Checks only the row being bound, while the loop below scans the whole list
                    // so selectedPosition is right whichever row binds first.
                    if (answers!![position].answerId == selectedAnswer?.answerId) {
                        System.out.println(" list!![position].isSelected : ${answers!![position].isSelected}")
                        answers!![position].isSelected = true
                        itemView.findViewById<AppCompatRadioButton>(R.id.rb_choice)
                            .apply {
                                isChecked = true
                                selectedButton = itemView.findViewById(R.id.rb_choice)
                            }
                    }

                    // If answerIds repeat, every match is flagged and the last index becomes
                    // selectedPosition.
                    answers!!.forEachIndexed { indexSelect, answer ->
                        if (answer.answerId == selectedAnswer!!.answerId) {
                            selectedPosition = indexSelect
                            answer.isSelected = true
                        }

                    }

                    // Runs once, on the first row bind after selectedAnswer is set.
                    onSelectionChanged?.invoke(answers!!)
                }

                // Recycled views keep their old checked state, so the check is reset here from
                // selectedPosition.
                itemView.findViewById<AppCompatRadioButton>(R.id.rb_choice).apply {
                    isChecked = position == selectedPosition
                    if (isChecked) selectedButton = this
                    else if (selectedButton == this) selectedButton = null
                }

                // After one accepted tap, throttleFirst drops further taps for 300 ms;
                // adapterPosition is read at tap time, not bind time.
                RxView.clicks(itemView.findViewById<ImageView>(R.id.imv_choices_radio)).throttleFirst(300L,
                    TimeUnit.MILLISECONDS).subscribe(Consumer<Any> {
                    selectAnswer(this@RadioChoiceAdapter,itemView , adapterPosition)
                })

                RxView.clicks(itemView.findViewById<AppCompatRadioButton>(R.id.rb_choice)).throttleFirst(300L,
                    TimeUnit.MILLISECONDS).subscribe(Consumer<Any> {
                    selectAnswer(this@RadioChoiceAdapter,itemView , adapterPosition)
                })
            }
        }
    }

    /**
     * Does nothing if the tapped row's button is already selectedButton. Example: with row 1
     * selected, tapping row 3 unchecks row 1, sets answers[3] true and answers[1] false, stores 3,
     * then calls the listener.
     */
    private fun selectAnswer(adapter: RadioChoiceAdapter, view: View, position: Int) {
        if (adapter.selectedButton != view.findViewById<AppCompatRadioButton>(R.id.rb_choice)) {

            adapter.selectedButton?.isChecked = false
            adapter.selectedButton = view.findViewById<AppCompatRadioButton>(R.id.rb_choice).apply {
                isChecked = true
                adapter.selectedButton = view.findViewById<AppCompatRadioButton>(R.id.rb_choice)
            }

            adapter.answers!![position].isSelected = true

            // Skipped on the first selection, when there is no earlier row to clear.
            if (adapter.selectedPosition != null && adapter.selectedPosition != position)
                adapter.answers!![adapter.selectedPosition!!].isSelected = false

            adapter.selectedPosition = position

            adapter.onSelectionChanged?.invoke(adapter.answers!!)


        }


    }


    /**
     * Every row uses this holder, which is the only type onBindViewHolder fills.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SurveyListHolder(LayoutInflater.from(parent.context).inflate(R.layout.poll_survey_radio_choice, parent, false))
    }
}
