package th.ac.pelnevex.mobile.module.splash.activity

import io.b.d.e_2

import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * Stores the id only when it is non-blank. Otherwise any earlier stored value is kept.
 */
object AdvertisingIdConsumer: e_2<String> {
    @Throws(Exception::class)
    override fun a(advertisingId: String?) {
        if(!advertisingId.isNullOrBlank() && advertisingId?.length!! > 0 ) {
            AppSettings.getInstance().adsId = advertisingId
        }
    }

}
