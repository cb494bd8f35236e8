/*
 * Shows the user's profile card image in one of two orientations and lets a rotate control swap
 * between them. The presenter is created with the fragment, attached in onCreateView and detached
 * in onDestroyView. onViewCreated asks the presenter for the profile URL and has Picasso load it
 * into both the vertical and the horizontal image view, so a flip only changes visibility and
 * never reloads the image. The flipped field records which image is showing, and the click
 * listener reads and toggles it.
 */
package th.ac.pelnevex.mobile.module.qr.fragment

import app.base.mvp.core.contract.BasePresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView
import io.reactivex.functions.Consumer
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.module.qr.checkin.MyQrPresenter
import th.ac.pelnevex.mobile.module.qr.contract.QrContract
import th.ac.pelnevex.mobile.utils.AppSettings

class CardProfileFragment : BaseFragment(), QrContract.CardProfileView {

    companion object {
        fun newInstance(): CardProfileFragment = CardProfileFragment()
    }

    /**
     * Created together with the fragment, so createPresenter returns the same instance that
     * onCreateView attaches and onDestroyView detaches.
     */
    private var presenter: QrContract.CardProfilePresenter = MyQrPresenter()
    /**
     * False while the vertical image is visible and true after a flip to the horizontal one; only
     * the click listener changes it.
     */
    var flipped = false

    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_card_profile, container, false)
        presenter.attachView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toggles between the horizontal and the vertical card image
        class CardFlipListener(private val fragment: CardProfileFragment) : Consumer<Any> {
            override fun accept(o: Any) {
                // Each accepted click inverts flipped and swaps the two visibilities: from the
                // start state (flipped false, vertical shown) one click sets flipped true and
                // shows the horizontal image, and a second click brings back the vertical one.
                if (!fragment.flipped) {
                    fragment.flipped = true
                    RxView.visibility(fragment.requireView().findViewById<AdjustableImageView>(R.id.imv_horizontal_profile)).accept(true)
                    RxView.visibility(fragment.requireView().findViewById<ImageView>(R.id.imv_vertical_profile)).accept(false)
                } else {
                    fragment.flipped = false
                    RxView.visibility(fragment.requireView().findViewById<AdjustableImageView>(R.id.imv_horizontal_profile)).accept(false)
                    RxView.visibility(fragment.requireView().findViewById<ImageView>(R.id.imv_vertical_profile)).accept(true)
                }
            }
        }

        val profileUrl = presenter.getProfileUrl()
        Picasso.with(context).load(profileUrl).into(view.findViewById<ImageView>(R.id.imv_vertical_profile), null)
        Picasso.with(context).load(profileUrl).into(view.findViewById<AdjustableImageView>(R.id.imv_horizontal_profile), null)

        // Whether the rotate control gets true or false follows the isRotateCard setting.
        RxView.visibility(view.findViewById<ImageView>(R.id.imv_rotate_card)).accept(AppSettings.getInstance().isRotateCard)
        // This start state matches flipped being false: horizontal hidden, vertical shown.
        RxView.visibility(view.findViewById<AdjustableImageView>(R.id.imv_horizontal_profile)).accept(false)
        RxView.visibility(view.findViewById<ImageView>(R.id.imv_vertical_profile)).accept(true)
        // throttleFirst passes the first click and drops any other click in the next 500 ms, so
        // taps at 0 ms and 200 ms flip the card once rather than flipping it and straight back.
        RxView.clicks(view.findViewById<ImageView>(R.id.imv_rotate_card))
                .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(CardFlipListener(this))
    }
}
