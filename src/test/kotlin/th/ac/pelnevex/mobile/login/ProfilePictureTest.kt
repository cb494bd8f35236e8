package th.ac.pelnevex.mobile.login

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.main.MainScreenDriver
import th.ac.pelnevex.mobile.start.clickableAround
import th.ac.pelnevex.mobile.start.viewShowing
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import java.io.File
import java.net.URL

/** A new profile picture from the gallery or the camera, cropped, uploaded and kept on the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class ProfilePictureTest {

    @Test
    fun changeTheProfilePictureFromTheGallery() {
        // A gallery on the device, for the cropper's "pick an image": it answers with a photo.
        changeTheProfilePicture(R.string.menu_profile_select_photo, ComponentName("com.example.gallery", "com.example.gallery.PickActivity"),
                IntentFilter(Intent.ACTION_GET_CONTENT).apply { addDataType("image/*") }) { photo, _ -> Intent().setData(Uri.fromFile(photo)) }
    }

    @Test
    fun changeTheProfilePictureWithTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The camera writes its photo to the file the app shares with it and answers with no data.
        changeTheProfilePicture(R.string.menu_profile_calendar, ComponentName("com.example.camera", "com.example.camera.CaptureActivity"),
                IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) }) { photo, asked ->
            val output = asked.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            RuntimeEnvironment.getApplication().contentResolver.openOutputStream(output)!!.use { out -> photo.inputStream().use { it.copyTo(out) } }
            null
        }
    }

    /**
     * Drawer, avatar, then the action sheet's [option]; the outside app ([app], answering [filter])
     * gets a photo and answers with [answer]. The cropped photo must reach the server and the profile.
     */
    private fun changeTheProfilePicture(option: Int, app: ComponentName, filter: IntentFilter, answer: (File, Intent) -> Intent?) {
        val d = MainScreenDriver()
        val server = d.server
        SignedInUser.signIn(server)
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).addActivityIfNotPresent(app)
        shadowOf(context.packageManager).addIntentFilterForActivity(app, filter)
        val runner = d.runner
        val main = d.open().activity

        d.tapId(R.id.imv_avatar_profile).tapId(R.id.rl_edit_profile)
        val sheet = main.supportFragmentManager.findFragmentByTag("createTranscript2Factory")!!
        clickableAround(viewShowing(sheet.view!!, main.getString(option)))!!.performClick()
        runner.settle()
        val photo = File(context.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val asked = runner.outside.last()
        shadowOf(runner.current).receiveResult(asked, Activity.RESULT_OK, answer(photo, asked))
        runner.settle()

        val url = server.state.user("b6010500001")!!.get("profileImageUrl").asString
        assertEquals(url, UniversityRealmUtils.getInstance().getUserProfile()?.profileImageUrl)
        assertEquals(0xFF, URL(url).readBytes()[0].toInt() and 0xFF)
    }
}
