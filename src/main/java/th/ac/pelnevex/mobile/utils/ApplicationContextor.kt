package th.ac.pelnevex.mobile.utils

import android.content.Context

class ApplicationContextor private constructor() {
    companion object {
        /**
         * The default lazy is synchronized, so every caller gets the same single instance.
         */
        private val instance: ApplicationContextor by lazy { ApplicationContextor() }

        fun getInstance(): ApplicationContextor = instance
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
}
