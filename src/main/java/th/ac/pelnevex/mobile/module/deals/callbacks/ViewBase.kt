/*
 * Declares a marker view interface adding nothing to MvpView.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.MvpView

interface ViewBase : MvpView
