package th.ac.pelnevex.mobile.module.qr.activity

import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.dialog.AppDialogFragment

/**
 * [BaseActivity.showScannerRegistrationSuccess] for the scanner's event texts (CommonEventData),
 * any of which may be missing: a missing text shows as empty.
 */
fun BaseActivity.showScannerRegistrationSuccess(titleId: String?, infoId: String?, contact1Id: String?,
                                                contact2Id: String?, buttonId: String?,
                                                closeListener: AppDialogFragment.OnCloseListener) =
        showScannerRegistrationSuccess(titleId ?: "", infoId ?: "", contact1Id ?: "", contact2Id ?: "",
                buttonId ?: "", closeListener)

/** [BaseActivity.dismissProgressDialog] under the name the QR screen calls it. */
fun BaseActivity.hideProgressDialog() = dismissProgressDialog()
