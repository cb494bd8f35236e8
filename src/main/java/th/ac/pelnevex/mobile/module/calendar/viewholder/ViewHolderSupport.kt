package th.ac.pelnevex.mobile.module.calendar.viewholder

import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException

/** Whether the failure is the app's "session expired" (42202), as the event rows name it. */
val ResponseErrorException.resultCode42202: Boolean
    get() = isResultCode42202
