/*
 * Base for fragments hosted by a BaseActivity. onCreate attaches the view to the presenter from
 * createPresenter and stores the host, and onDestroyView detaches it. The progress and alert
 * helpers forward to the host's dialogs.
 */
package th.ac.pelnevex.mobile.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import java.util.Calendar

/**
 * Subclasses implement their contract view themselves: onCreate hands this fragment to the presenter.
 */
abstract class BaseFragment: Fragment(),MvpView{

    /**
     * Set in onCreate, after attachView. Until then getContext throws, the progress helpers throw,
     * and the alert helpers do nothing.
     */
    var baseActivity: BaseActivity? = null
    var calendar = Calendar.getInstance()

    protected abstract fun createPresenter(): BasePresenter<*>?

    fun showProgress2(){
        baseActivity!!.showProgressDialog()
    }
    fun hideProgress2(){
        baseActivity!!.dismissProgressDialog()
    }
    fun showErrorMessage() {
        baseActivity?.showInfoDialog(
                getString(R.string.common_sorry_university), getString(R.string.error_message_calendar_common),
            object : AppDialogFragment.OnErrorOkListener {
                override fun onOk() {
                }
            })
    }
    fun showAlert(title:String, message:String){
        baseActivity?.run {
            showInfoDialog(title,message)
        }
    }

    /** As [showAlert], with [listener] called when the alert is closed. */
    fun showAlert(title: String, message: String, listener: AppDialogFragment.OnErrorOkListener) {
        baseActivity?.showInfoDialog(title, message, listener)
    }

    /**
     * The fragment's root view; throws IllegalStateException before onCreateView has returned one
     * or after onDestroyView.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun getContext(): Context {
        // Returns the stored host instead of the framework's context, so this throws
        // TypeCastException until onCreate has run.
        return baseActivity ?:
        throw TypeCastException("null cannot be cast to non-null type th.ac.pelnevex.mobile.mvp.UniversityBaseActivity")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createPresenter()?.attachView(this)
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        baseActivity = activity as BaseActivity?
    }
    override fun onDestroyView() {
        super.onDestroyView()
        createPresenter()?.detachView()
    }
}
