/*
 * Stores a non-blank advertising id into AppSettings.adsId; null, empty or whitespace-only values
 * are ignored and the old value is kept.
 */
package th.ac.pelnevex.mobile.module.splash.activity

import io.reactivex.functions.Consumer

import th.ac.pelnevex.mobile.utils.AppSettings

object AdvertisingIdConsumer: Consumer<String> {
    @Throws(Exception::class)
    override fun accept(advertisingId: String?) {
        if(!advertisingId.isNullOrBlank() && advertisingId?.length!! > 0 ) {
            AppSettings.getInstance().adsId = advertisingId
        }
    }

}
