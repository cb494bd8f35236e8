/*
 * Shows the reservation layout inside UniversityMainActivity and closes it through the host's
 * navigateBackFragment when the close icon is tapped. The presenter is attached when the view is
 * inflated and detached when the view is destroyed, so it holds the fragment only while a view
 * exists. createPresenter hands that same presenter instance to the base class.
 */
package th.ac.pelnevex.mobile.module.reservation.view

import app.base.mvp.core.contract.BasePresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.reservation.contract.ReservationContracts
import th.ac.pelnevex.mobile.module.reservation.presenter.ReservationPresenterImpl

class ReservationFragment : BaseFragment(), ReservationContracts.ReservationView {
    lateinit var activityMain: UniversityMainActivity
    private val presenter: ReservationContracts.ReservationPresenter = ReservationPresenterImpl()

    companion object {}

    override fun createPresenter(): BasePresenter<*>?{
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws ClassCastException if the fragment is hosted by any other activity. The
        // close listener later reads this lateinit field.
        activityMain = baseActivity as UniversityMainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_ku_reservation, container, false)
        presenter.attachView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeMain: ImageView = requireView().findViewById(R.id.imv_close_reservation)
        // Closing is throttled to once per 500 ms, so a double tap navigates back only once.
        RxView.clicks(closeMain)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(ClosePressedObserver(this))
    }

    private class ClosePressedObserver(private val fragment: ReservationFragment) : Consumer<Any> {
        override fun accept(o: Any) {
            fragment.activityMain.navigateBackFragment()
        }
    }
}
