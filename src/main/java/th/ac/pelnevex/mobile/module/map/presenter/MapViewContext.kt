package th.ac.pelnevex.mobile.module.map.presenter

import android.content.Context
import android.support.v4.app.Fragment
import th.ac.pelnevex.mobile.module.map.contract.MapContract

/** The activity the map view (a fragment) is shown in, for the session-expired handling. */
val MapContract.MapView2.context: Context?
    get() = (this as? Fragment)?.activity
