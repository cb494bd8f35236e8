/*
 * Declares a presenter interface over any view type with no added members.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter

interface PresenterBase : BasePresenter<Any>
