package th.ac.pelnevex.mobile.login

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.main.MainScreenDriver
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import java.io.File
import java.net.URL

/** J7: a new profile picture from the gallery, cropped, uploaded and kept on the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class ProfilePictureTest {

    @Test
    fun changeTheProfilePictureFromTheGallery() {
        val d = MainScreenDriver()
        val server = d.server
        SignedInUser.signIn(server)
        val app = RuntimeEnvironment.getApplication()
        // A gallery on the device, for the cropper's "pick an image".
        val gallery = ComponentName("com.example.gallery", "com.example.gallery.PickActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(gallery)
        shadowOf(app.packageManager).addIntentFilterForActivity(gallery, IntentFilter(Intent.ACTION_GET_CONTENT).apply { addDataType("image/*") })
        val runner = d.runner
        val main = d.open().activity

        d.tapId(R.id.imv_avatar_profile).tapId(R.id.rl_edit_profile)
        val sheet = main.supportFragmentManager.findFragmentByTag("createTranscript2Factory")!!
        click(sheet.view!!, main.getString(R.string.menu_profile_select_photo))
        runner.settle()
        // The gallery answers with a photo.
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(runner.current).receiveResult(runner.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        runner.settle()

        val url = server.state.user("b6010500001")!!.get("profileImageUrl").asString
        assertEquals(url, UniversityRealmUtils.getInstance().getUserProfile()?.profileImageUrl)
        assertEquals(0xFF, URL(url).readBytes()[0].toInt() and 0xFF)
    }

    /** Taps the row showing [text]: the first view from that text up that takes clicks. */
    private fun click(root: View, text: String) {
        var view: View? = find(root, text)
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
