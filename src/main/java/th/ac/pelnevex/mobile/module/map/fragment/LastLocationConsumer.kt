/*
 * Pushes each received value, cast to Location, into AppSettings.getInstance().locationSubject. A
 * null or non-Location value throws.
 */
package th.ac.pelnevex.mobile.module.map.fragment

import android.location.Location
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.utils.AppSettings

object LastLocationConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        AppSettings.getInstance().locationSubject.onNext(t as Location)
    }

}
