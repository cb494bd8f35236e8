package th.ac.pelnevex.mobile.module.setting.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * Groups the settings screen's view and presenter interfaces.
 */
class SettingContract {
    interface SettingView : c_2{

    }
    interface SettingPresenter : a_2<SettingView>{
    }
}
