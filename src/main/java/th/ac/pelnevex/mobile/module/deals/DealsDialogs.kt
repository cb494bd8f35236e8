package th.ac.pelnevex.mobile.module.deals

import android.content.Context
import th.ac.pelnevex.mobile.common.CommonUtils

/**
 * [CommonUtils.showOneButtonDialog] as the deals screens call it: the button text named btnTitle,
 * and a message that may be missing (shown empty).
 */
fun CommonUtils.showOneButtonDialog(context: Context, title: String, message: String?, btnTitle: String, callback: ((String) -> Unit)?) =
        showOneButtonDialog(context, title, message ?: "", btnTitle, callback)
