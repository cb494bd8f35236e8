// Stand-in for LocalizationActivity of the akexorcist "localization" library (no registry here
// serves it): an AppCompatActivity whose language can be switched while it runs.
package com.akexorcist.localizationactivity

import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import java.util.Locale

abstract class LocalizationActivity : AppCompatActivity() {

    /** The language set last when this activity was created. */
    private var createdWith: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        createdWith = language
        super.onCreate(savedInstanceState)
    }

    /** As the library does: an activity created before another screen set a new language recreates itself. */
    override fun onResume() {
        super.onResume()
        if (createdWith != language) recreate()
    }

    fun setLanguage(language: String) {
        setLanguage(Locale(language))
    }

    /**
     * Applies [locale] to this activity's resources and recreates it; the same language again
     * changes nothing.
     */
    fun setLanguage(locale: Locale) {
        language = locale.language
        createdWith = language
        if (getCurrentLanguage().language == locale.language) return
        Locale.setDefault(locale)
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        recreate()
    }

    fun getCurrentLanguage(): Locale = resources.configuration.locales[0]

    companion object {
        /** The language set last through setLanguage (the library keeps it in its own preferences). */
        private var language: String? = null
    }
}
