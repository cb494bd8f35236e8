/*
 * Declares a marker view interface that adds nothing to MvpView.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.MvpView

interface ContractView : MvpView
