package th.ac.pelnevex.mobile.module.setting.presenter

import a.a.a.a.a.b_2
import th.ac.pelnevex.mobile.module.setting.contract.SettingContract

/**
 * Has no members of its own; all behaviour comes from b_2.
 */
class SettingPresenter : b_2<SettingContract.SettingView>(), SettingContract.SettingPresenter
