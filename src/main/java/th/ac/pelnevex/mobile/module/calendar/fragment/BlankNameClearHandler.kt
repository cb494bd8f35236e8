/*
 * Watches the name field's text and clears the name error once real text is typed.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import android.view.View
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_create_or_update_event.*

class BlankNameClearHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<CharSequence> {

    override fun accept(text: CharSequence) {
        // Whitespace-only text such as "   " changes nothing. This handler only clears the error
        // state and never shows it.
        if (text.isNotBlank()) {
            fragment.tv_message_error.visibility = View.INVISIBLE
            fragment.ed_name.isSelected = false
        }
    }
}
