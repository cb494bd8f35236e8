/*
 * Shows phone numbers as single-choice radio rows and reports the chosen number through
 * itemSelected. lastSelect is the only shared state: every bind reads it, and each tap rewrites
 * it.
 */
package th.ac.pelnevex.mobile.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.list_selector_multi_call_item.view.*
import th.ac.pelnevex.mobile.R

class PhoneSelectorAdapter(private val phoneList : ArrayList<String>,
                           private val itemSelected : (String) -> Unit): RecyclerView.Adapter<PhoneSelectorAdapter.PhoneViewHolder>() {

    /**
     * Index of the checked row. It starts at 0, so the first number counts as chosen until a tap
     * changes it.
     */
    var lastSelect : Int = 0

    override fun getItemCount(): Int {
        return  phoneList.size
    }

    override fun onBindViewHolder(holder: PhoneViewHolder, position: Int) {
        holder.itemView.tv_phone_number.text = phoneList[position]
        holder.getItemView().rb_radio.isChecked = lastSelect == position

        // reports the current selection each time a row is bound
        itemSelected(phoneList[lastSelect])
        // A tap stores the bind-time position and reports it, then rebinds every row so only that
        // radio stays checked; for example, tapping row 2 unchecks rows 0 and 1.
        holder.getItemView().rb_radio.setOnClickListener {
            lastSelect = position
            itemSelected(phoneList[position])
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_selector_multi_call_item, parent, false)
        return PhoneViewHolder(view)
    }
    class PhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun getItemView(): View = itemView
    }

}
