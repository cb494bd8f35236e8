/*
 * Shows one broadcast as a tappable card: a localized title, a description that may end with an
 * external-link icon, and a click that reports the broadcast to the host. The BroadcastDes comes
 * in through the arguments from newInstance. onCreate copies it into dataBoardcast, and
 * onSaveInstanceState writes it back under the same key so it survives recreation. onViewCreated
 * binds the views from it, choosing Thai or English through AppSettings.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.utils.BundleHolder.BundleHelper.bundleProperty
import th.ac.pelnevex.mobile.utils.BundleHolder.BundleHelper.restoreState

import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.LocalizedItem
import th.ac.pelnevex.mobile.httpmanager.response.BroadcastDes
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.BundleHolder
import th.ac.pelnevex.mobile.utils.PersistentBundle

class BroadcastFragment : Fragment(), BundleHolder {

    companion object {

        /** One page of the home screen's broadcast pager, showing [broadcast]. */
        fun newInstance(broadcast: BroadcastDes): BroadcastFragment {
            return BroadcastFragment().apply {
                // The key "dataBoardcast" must match the one read in onCreate and written in
                // onSaveInstanceState.
                arguments = Bundle().apply { putParcelable("dataBoardcast", broadcast) }
            }
        }
    }

    interface BroadcastListener {
        fun onBroadcastSelected(item: LocalizedItem)
    }

    /**
     * Delegated through bundleProperty with a null default. onCreate sets it before the views are
     * bound, and it stays null when neither the arguments nor the saved state hold it.
     */
    var dataBoardcast by bundleProperty<BroadcastDes?>(null)
    private var listener: BroadcastListener? = null
    /**
     * Backs the bundle property that BundleHolder requires; onCreateView passes it to restoreState
     * together with the saved state.
     */
    private val stateHolder = PersistentBundle()


    /**
     * Appends two spaces and sets the image span over only the last one, so one plain space
     * separates the text from the icon. For "News" (length 4) the result has length 6, and the
     * span covers index 5 to 6.
     */
    fun formatDescription(normalTitle: String): SpannableStringBuilder {
        val imageSpan = ImageSpan(context, R.drawable.ic_boardcast_external_url)
        val spannable = SpannableStringBuilder(normalTitle)

        spannable.append("  ")
        spannable.setSpan(imageSpan, spannable.length - 1, spannable.length, 0)
        return spannable
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host context must implement BroadcastListener, because this non-null cast throws
        // otherwise.
        listener = context as BroadcastListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            dataBoardcast = if (arguments != null) {
                arguments!!.getParcelable<BroadcastDes>("dataBoardcast")
            } else {
                null
            }
        } else {
            dataBoardcast = savedInstanceState.getParcelable<BroadcastDes>("dataBoardcast")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("dataBoardcast", dataBoardcast)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        restoreState(stateHolder, savedInstanceState)
        return inflater.inflate(R.layout.fragment_direct_main_news, container, false)
    }

    override fun onDestroyView() {

        super.onDestroyView()


    }

    override val bundle: Bundle
        get() = stateHolder.bundle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        RxTextView.text(view.findViewById<TextView>(R.id.tv_news_title)).accept(
            if (AppSettings.getInstance().isEnglish()) dataBoardcast?.titleEN else dataBoardcast?.titleTH
        )
        RxTextView.text(view.findViewById<TextView>(R.id.tv_news_desc)).accept(
            // An externalUrl of "0" shows the plain description; any other value appends the external link icon
            if (dataBoardcast?.externalUrl?.toIntOrNull() == 0) if (AppSettings.getInstance().isEnglish()) {
                dataBoardcast?.descEN
            } else {
                dataBoardcast?.descTH
            }
            else {
                // toIntOrNull yields null for a null, blank or non-numeric externalUrl such as a
                // web address, and null is not 0, so those values also take this branch. A missing
                // description becomes a single space, so the icon still has text before it.
                formatDescription(
                    if (
                        AppSettings.getInstance().isEnglish()
                    ) dataBoardcast?.descEN ?: " "
                    else dataBoardcast?.descTH ?: " "
                )
            }
        )
        // throttleFirst keeps the first tap and drops further taps for 500 ms, so a quick double
        // tap reports the broadcast once.
        RxView.clicks(view.findViewById<LinearLayout>(R.id.ll_item_boardcast)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
            override fun accept(o: Any) {

                // Nothing is reported while dataBoardcast is null. Null title or URL fields are
                // passed as empty strings.
                dataBoardcast?.let {
                    // Any externalUrl other than "0" is opened through the listener
                    if (it.externalUrl?.toIntOrNull() != 0) listener?.onBroadcastSelected(LocalizedItem(it.titleTH ?: "", it.titleEN ?: "", it.externalUrl ?: ""))
                }


            }
        })
    }


}
