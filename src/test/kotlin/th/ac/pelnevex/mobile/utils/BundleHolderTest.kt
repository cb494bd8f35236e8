/*
 * Checks that restoreState brings back only the keys of a holder's delegated properties, drops any
 * foreign key, and keeps a stored null rather than falling back to the property's default.
 */
package th.ac.pelnevex.mobile.utils

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BundleHolderTest {

    class Holder : BundleHolder by PersistentBundle() {
        /**
         * The defaults "none" and 1 apply only to keys that are unset; the test sets both
         * properties.
         */
        var name: String? by BundleHolder.BundleHelper.bundleProperty("none")
        var page: Int by BundleHolder.BundleHelper.bundleProperty(1)
    }

    @Test
    fun restoredStateKeepsOnlyPropertyKeysAndStoredNulls() {
        val saved = Holder().apply { name = null; page = 3 }.bundle
        saved.putString("foreign", "x")

        val restored = Holder()
        // Bundle(saved) gives restoreState its own copy of the saved bundle, including the foreign
        // key added above.
        BundleHolder.BundleHelper.restoreState(restored, Bundle(saved))

        assertNull(restored.name)
        assertEquals(3, restored.page)
        assertFalse(restored.bundle.containsKey("foreign"))
    }
}
