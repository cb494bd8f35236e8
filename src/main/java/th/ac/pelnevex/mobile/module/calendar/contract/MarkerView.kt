/*
 * Declares MarkerView, a view contract that extends MvpView with no members.
 */
package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.MvpView

interface MarkerView : MvpView {
}
