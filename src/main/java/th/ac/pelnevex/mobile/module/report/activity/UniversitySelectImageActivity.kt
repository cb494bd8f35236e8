/*
 * Hosts either a camera capture fragment or a gallery multi-select fragment in one container,
 * picked by the "isCapture" flag, and returns the user's choice to the caller as the activity
 * result. onCreate reads its settings from the launching intent on a fresh start, or from the
 * bundle written by onSaveInstanceState after recreation, so the keys in both places must stay
 * identical. The options menu shows "done" in gallery mode and "use" in capture mode. Choosing
 * either item finds the fragment by the tag it was added under and copies its selection into the
 * result intent. In gallery mode the selection is first checked against the allowed maximum.
 */
package th.ac.pelnevex.mobile.module.report.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import java.io.Serializable
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.module.report.incident.UniversityMultiSelectImageFragment
import th.ac.pelnevex.mobile.module.report.incident.TakeCameraFragment

class UniversitySelectImageActivity : BaseActivity() {


    /**
     * Looks the toolbar text view up each call, so it only works after setContentView has run.
     */
    private fun setToolbarTitle(title: String) {
        RxTextView.text(findViewById<TextView>(R.id.tv_toolbar_select_image)).accept(title)
    }

    /**
     * True shows the camera fragment and "use" item, false the gallery fragment and "done" item;
     * it is not changed after onCreate.
     */
    private var isCapture = false
    /**
     * Empty by default, and a blank value makes the capture branch fall back to the default
     * capture title.
     */
    private var cameraTitle = ""
    private var imageList: ArrayList<String>? = null
    /**
     * With no extra given this stays 0, so selecting even one image gives 1 + 0 > 0 and the limit
     * dialog appears.
     */
    private var maxImageCount = 0
    /**
     * Count of images the caller already holds, added to the new selection in the limit check.
     */
    private var currentImageCount = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersiveStatusBar()

        if (savedInstanceState == null) {
            isCapture = intent.getBooleanExtra("isCapture", false)
            // The !! assumes that an extra stored under this key is never a null string.
            if (intent.hasExtra("title_camera")) cameraTitle = intent.getStringExtra("title_camera")!!
            if (!isCapture){
                imageList = intent.getStringArrayListExtra("listData")
                // The key spelling "maximunImage" must match the one written in
                // onSaveInstanceState and the one the caller uses.
                maxImageCount = intent.getIntExtra("maximunImage",0)
                currentImageCount = intent.getIntExtra("countListCurrent",0)
            }
        } else {
            isCapture = savedInstanceState.getBoolean("isCapture")
            // onSaveInstanceState always writes the non-null cameraTitle, so this !! holds for
            // bundles saved by this activity.
            cameraTitle = savedInstanceState.getString("title_camera")!!
            if (!isCapture){
                imageList = savedInstanceState.getStringArrayList("listData")
                maxImageCount = savedInstanceState.getInt("maximunImage")
                currentImageCount = savedInstanceState.getInt("countListCurrent",0)
            }
        }

        setContentView(R.layout.activity_univerrsity_multi_select_image)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)

        val transaction = supportFragmentManager.beginTransaction()
        if (isCapture) {
            // A caller-supplied title wins only if it has a non-whitespace character.
            val title = if (cameraTitle.isNotBlank()) cameraTitle else getString(R.string.text_default_select_capture)
            setToolbarTitle(title)
            // After recreation the restored camera fragment stays: it keeps its photo URI and gets
            // the camera's result.
            if (savedInstanceState == null) {
                transaction.replace(findViewById<FrameLayout>(R.id.content_container).id,TakeCameraFragment.getInstance(), "UniversityTakeCameraFragment")
            }
        } else {
            setToolbarTitle(getString(R.string.text_default_select_gallery))
            // The gallery fragment is replaced on every creation, including after recreation, and
            // is rebuilt from the restored imageList.
            transaction.replace(findViewById<FrameLayout>(R.id.content_container).id,UniversityMultiSelectImageFragment.getInstance(imageList), "UniversityMultiSelectImageFragment")
        }
        // Commits even when the restored capture branch added nothing, which leaves an empty
        // transaction.
        transaction.commit()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.selected_image_menu, menu)

        val doneItem = menu?.findItem(R.id.item_menu_done)
        val useItem = menu?.findItem(R.id.item_menu_use)
        // Exactly one of the two items is visible, matching the mode fixed in onCreate.
        if (isCapture) {
            doneItem?.isVisible = false
            useItem?.isVisible = true
        } else {
            doneItem?.isVisible = true
            useItem?.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.item_menu_done) {
            // The tag must match the one used in onCreate. The cast fails if the gallery fragment
            // is absent.
            val frag = (supportFragmentManager.findFragmentByTag("UniversityMultiSelectImageFragment") as UniversityMultiSelectImageFragment)
            //check limit in activity
            if ((frag.getAdapt().getSelectedItems().size + currentImageCount) > maxImageCount) {
               // Example: max 5, current 3 and 3 selected give 6 > 5, so this dialog appears and
               // the activity stays open.
               showInfoDialog(getString(R.string.text_default_maximum_photos_reached),String.format(getString(R.string.text_default_maximum_input),maxImageCount))
            } else {
                val intent = Intent()
                // The caller reads the selected paths under "pathSelected".
                intent.putExtra("pathSelected", frag.getAdapt().getSelectedItems() as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else if (item?.itemId == R.id.item_menu_use) {
            // The tag must match the one the camera fragment was added under. The URI is returned
            // under "imageUri".
            val frag = (supportFragmentManager.findFragmentByTag("UniversityTakeCameraFragment") as TakeCameraFragment)
            val intent = Intent()
            intent.putExtra("imageUri", frag.photoURI as Parcelable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Other items, such as toolbar navigation, fall through to the base handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Tracks the screen on every resume, not only the first showing.
        analyticUtils.trackScreen(this, Constants.ScreenNames.incidentSelectImageScreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys mirror the reads in onCreate. imageList is written even in capture mode,
        // where it stays null.
        outState.putBoolean("isCapture", isCapture)
        outState.putString("title_camera", cameraTitle)
        outState.putStringArrayList("listData", imageList)
        outState.putInt("maximunImage", maxImageCount)
        outState.putInt("countListCurrent", currentImageCount)
    }
}
