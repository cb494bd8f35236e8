// Stand-in for LocalizationActivity of the akexorcist "localization" library (no registry here
// serves it): an AppCompatActivity whose language can be switched while it runs.
package com.akexorcist.localizationactivity

import android.content.res.Configuration
import android.support.v7.app.AppCompatActivity
import java.util.Locale

abstract class LocalizationActivity : AppCompatActivity() {

    fun setLanguage(language: String) {
        setLanguage(Locale(language))
    }

    /**
     * Applies [locale] to this activity's resources and recreates it; the same language again
     * changes nothing.
     */
    fun setLanguage(locale: Locale) {
        if (getCurrentLanguage().language == locale.language) return
        Locale.setDefault(locale)
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        recreate()
    }

    fun getCurrentLanguage(): Locale = resources.configuration.locales[0]
}
