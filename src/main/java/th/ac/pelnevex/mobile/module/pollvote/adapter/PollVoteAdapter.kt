/*
 * Binds poll choices to checkbox rows and tracks selection in each Choice's isSelected flag, in
 * single- or multi-select mode as set by multiSelect. In single mode selectedPosition drives the
 * flags, and every bind rewrites that row's flag and reports the whole list through
 * onSelectionChanged. Multi-mode clicks toggle the flag in place, while single-mode clicks change
 * selectedPosition and rebind all rows.
 */
package th.ac.pelnevex.mobile.module.pollvote.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Choice
import th.ac.pelnevex.mobile.module.pollvote.activity.PollVoteActivity
import th.ac.pelnevex.mobile.module.pollvote.holder.PollVoteViewHolder
import th.ac.pelnevex.mobile.utils.AppSettings

class PollVoteAdapter(private val activity: PollVoteActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means nothing is selected in single mode; multi mode ignores it.
     */
    var selectedPosition = -1
    var onSelectionChanged: ((choices: ArrayList<Choice>) -> Unit)? = null
    var multiSelect = false
    /**
     * Null gives zero items, so binding never runs while it is null.
     */
    var choices: ArrayList<Choice>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PollVoteViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.pull_vote_item, parent, false))
    }

    override fun getItemCount(): Int {
        return choices?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PollVoteViewHolder) {

            val choice = choices!![position]

            // The label language follows the English setting at bind time.
            val name = if (AppSettings.getInstance().isEnglish()) choice.choiceNameEn else choice.choiceNameTh

            RxTextView.text(holder.itemView.findViewById<TextView>(R.id.tv_name_poll)).accept(name)

            if (multiSelect) {
                holder.itemView.findViewById<CheckBox>(R.id.cb_choose_poll).isChecked = choices!![position].isSelected

            } else {
                // Flags are rewritten only as rows bind, so off-screen rows keep old flags until
                // rebound; onSelectionChanged fires once per bound row.
                holder.itemView.findViewById<CheckBox>(R.id.cb_choose_poll)
                        .isChecked = selectedPosition == position
                choices!![position].isSelected = selectedPosition == position
                onSelectionChanged?.invoke(choices!!)

            }
            setNameColor(choices!![position].isSelected, holder)

            // The listener captures this bind's position and is replaced on each rebind.
            holder.itemView.findViewById<CheckBox>(R.id.cb_choose_poll).setOnClickListener {
                if (multiSelect) {
                    choices!![position].isSelected = !choices!![position].isSelected
                    onSelectionChanged?.invoke(choices!!)
                    setNameColor(choices!![position].isSelected, holder)

                } else {
                    // Clicking the selected row clears it: with selectedPosition 2, clicking 2
                    // gives -1 and clicking 4 gives 4; the rebind then updates the flags.
                    selectedPosition = if (selectedPosition == position) -1 else position
                    notifyDataSetChanged()

                }
            }

        }

    }

    /**
     * Black when selected, otherwise the calendar default text color.
     */
    private fun setNameColor(isSelected: Boolean, holder: PollVoteViewHolder) {
        if (isSelected)
            RxTextView.color(holder.itemView.findViewById<TextView>(R.id.tv_name_poll))
                    .accept(ContextCompat.getColor(activity, R.color.colorBlack))
        else
            RxTextView.color(holder.itemView.findViewById<TextView>(R.id.tv_name_poll))
                    .accept(ContextCompat.getColor(activity, R.color.color_default_text_calendar))
    }
}
