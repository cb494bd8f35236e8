/*
 * Declares the settings screen's MVP view and presenter interfaces, which add nothing to their
 * base types.
 */
package th.ac.pelnevex.mobile.module.setting.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class SettingContract {
    interface SettingView : MvpView{

    }
    interface SettingPresenter : BasePresenter<SettingView>{
    }
}
