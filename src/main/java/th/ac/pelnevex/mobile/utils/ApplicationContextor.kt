package th.ac.pelnevex.mobile.utils

import android.content.Context

class ApplicationContextor private constructor() {
    companion object {
        /**
         * The default lazy is synchronized, so every caller gets the same single instance.
         */
        val instance: ApplicationContextor by lazy { ApplicationContextor() }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
}
