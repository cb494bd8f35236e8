package th.ac.pelnevex.mobile.module.deals.presenter

import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.OnBoardActivity

/** Shows the presenter's fallback message, which is never null once set; a null shows nothing. */
internal fun OnBoardActivity.showMessage(message: MessageModelResponse?) {
    message?.let { showMessage(it) }
}

