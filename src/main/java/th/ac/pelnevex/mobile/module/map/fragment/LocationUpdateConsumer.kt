/*
 * Casts each received value to Location and emits it on AppSettings.getInstance().locationSubject,
 * so a null or non-Location value throws.
 */
package th.ac.pelnevex.mobile.module.map.fragment

import android.location.Location
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * Update device's location to source
 */
object LocationUpdateConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        AppSettings.getInstance().locationSubject.onNext(t as Location)
    }
}
