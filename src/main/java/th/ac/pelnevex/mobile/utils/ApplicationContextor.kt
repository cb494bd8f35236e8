/*
 * Holds one lazily created process-wide instance whose context must be assigned before it is read.
 */
package th.ac.pelnevex.mobile.utils

import android.content.Context

class ApplicationContextor private constructor() {
    companion object {
        private val singleton: ApplicationContextor by lazy { ApplicationContextor() }

        fun getInstance(): ApplicationContextor = singleton
    }

    lateinit var context: Context
}
