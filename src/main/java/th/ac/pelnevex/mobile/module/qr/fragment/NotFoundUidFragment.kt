/*
 * Shows a fixed layout telling the user that no UID was found. It also fills the call-center name
 * and phone from AppSettings, picking the English or Thai values by AppSettings' isEnglish flag.
 * The layout is inflated in onCreateView, and the text is written in onViewCreated, once the views
 * exist.
 */
package th.ac.pelnevex.mobile.module.qr.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.utils.AppSettings

class NotFoundUidFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater!!.inflate(R.layout.fragment_not_found_uid, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvCallCenterName = view!!.findViewById<TextView>(
                R.id.tv_call_center_name)
        // RxTextView.text gives a consumer that sets the view's text, so accept writes the chosen
        // value at once, with no stream involved.
        RxTextView.text(tvCallCenterName).accept(if (AppSettings.getInstance().isEnglish())
            AppSettings.getInstance().virtualCardContactEn else AppSettings
                .getInstance().virtualCardContactTh)
        val tvCallCenterPhone = view!!.findViewById<TextView>(
                R.id.tv_call_center_phone)
        RxTextView.text(tvCallCenterPhone).accept(if (AppSettings.getInstance().isEnglish())
            AppSettings.getInstance().virtualCardContactTelEn else AppSettings
                .getInstance().virtualCardContactTelTh)
    }

}
