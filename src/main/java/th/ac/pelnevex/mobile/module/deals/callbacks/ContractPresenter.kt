/*
 * Declares a presenter interface bound to any view type, adding no members.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter

interface ContractPresenter : BasePresenter<Any>
