/*
 * Supplies the setting screen's presenter by inheriting BasePresenter2 for SettingView, adding
 * nothing further.
 */
package th.ac.pelnevex.mobile.module.setting.presenter

import app.base.mvp.core.contract.BasePresenter2
import th.ac.pelnevex.mobile.module.setting.contract.SettingContract

class SettingPresenter : BasePresenter2<SettingContract.SettingView>(), SettingContract.SettingPresenter
