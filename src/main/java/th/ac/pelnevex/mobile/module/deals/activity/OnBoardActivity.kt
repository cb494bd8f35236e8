/*
 * Runs the screen shown before the landing page. It asks for phone-state permission, stores the
 * device ID, and asks the reload presenter for initial data. While it waits, a loading panel
 * covers the action buttons, which stay disabled. The presenters answer through the ReloadView and
 * ListView callbacks below, and createProgressDialog then opens the terms screen, reveals the
 * onboarding detail box or goes straight to the landing page. A horizontally paging carousel shows
 * small or extra-large drawables chosen from the screen's width-to-height ratio, and leaving
 * through skip or close records the never-show-again choice before openLandingPage.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.a.b_2
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.yyydjk.library.BannerLayout
import io.b.d.e_2
import io.b.d.f_2
import io.b.*
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.ApiSession
import th.ac.pelnevex.mobile.httpmanager.response.InitialDataResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.SCBStatusResponseModel
import th.ac.pelnevex.mobile.module.deals.adapter.OnBoardAdapter
import th.ac.pelnevex.mobile.module.deals.callbacks.ListContract
import th.ac.pelnevex.mobile.module.deals.callbacks.ReloadContract
import th.ac.pelnevex.mobile.module.deals.item.InstructionItemDecoration
import th.ac.pelnevex.mobile.module.deals.presenter.OnBoardLoginPresenter
import th.ac.pelnevex.mobile.module.deals.presenter.OnBoardPresenter
import th.ac.pelnevex.mobile.module.deals.showOneButtonDialog
import th.ac.pelnevex.mobile.utils.AppSettings

class OnBoardActivity : BaseActivity(),View.OnClickListener,ReloadContract.ReloadView, ListContract.ListView {

    /**
     * Set once in onCreate, where it receives the three carousel image URIs.
     */
    private var instructionAdapter: OnBoardAdapter? = null

    /**
     * Tags returned by getAspectRatio and compared by equality in onCreate and
     * createProgressDialog, so both places must use these exact fields.
     */
    private val ratio916Tag = "aspectRatio9:16"
    private val ratio34Tag = "aspectRatio3:4"

    private val httpManager = ApiSession()

    var initialData : InitialDataResponseModel? = null

    /**
     * Both presenters get this activity as their view while it is being constructed, before
     * onCreate has set the content view.
     */
    var presenter : ListContract.ListPresenter? = OnBoardPresenter(this as ListContract.ListView)
    private var dataPresenter : ReloadContract.ReloadPresenter? = OnBoardLoginPresenter(this as ReloadContract.ReloadView)

    /**
     * Shared by both permission requests, and onRequestPermissionsResult ignores results carrying
     * any other code.
     */
    private val permissionRequestCode = 1925

    /**
     * When false, createProgressDialog skips the detail box and goes straight to openLandingPage.
     */
    var shouldShowOnBoard : Boolean = true

    private fun requestPhonePermission() {
        // If the permission is missing, the system prompt is shown and the flow continues in
        // onRequestPermissionsResult; otherwise the device ID is saved at once.
        if (b_2.a(this,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || b_2.a(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), permissionRequestCode)
        } else {
            saveDeviceId()
        }
    }

    @SuppressLint("HardwareIds")
    private fun saveDeviceId() {
        val manager: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Checked again here so the read never runs without the permission; if it is missing, a
        // prompt is shown and the method returns without fetching data.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE),permissionRequestCode)
            return
        }
        // Stores the device ID before fetching, so the reload presenter can find it in
        // AppSettings.
        AppSettings.getInstance().setDeviceId(manager.deviceId.toString());
        this.fetchInitialData()
    }

    private fun fetchInitialData(){
        dataPresenter?.reload()
    }

    private fun openLandingPage(){
        // When ApiSession is not ready, the call does nothing: the screen stays open and the
        // checkbox is not read.
        if(ApiSession.isReady()){
            val checkboxNeverShowAgain = findViewById<CheckBox>(R.id.checkboxNeverShowAgain)
            // A ticked never-show-again box is passed to the list presenter before the landing
            // page starts.
            if(checkboxNeverShowAgain.isChecked){
                presenter?.loadNextPage()
            }
            val i = Intent(this,LandingPageActivity::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.slide_up,R.anim.slide_idle_out)
            // Finishes this activity so back navigation from the landing page does not return
            // here.
            finish()
        }
    }

    /**
     * Hides the detail box and disables all three controls until showDetailBox reverses each of
     * these steps.
     */
    private fun showLoading(){
        findViewById<LinearLayout>(R.id.onBoardDetailBox).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.onBoardLoading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnRegisterBySCB).isEnabled = false
        findViewById<TextView>(R.id.btnSkipRegist).isEnabled = false
        findViewById<CheckBox>(R.id.checkboxNeverShowAgain).isEnabled = false

    }

    private fun getAspectRatio() : String{
        /* Ratio 16:9 ----> "aspectRatio9:16"*/
        /* Ratio 3:4 ----> "aspectRatio3:4"*/
        val displayMetrics = resources.displayMetrics
        val thirdHeight = displayMetrics.heightPixels * 1.0 / 5.0

        val ww = BigDecimal(thirdHeight / displayMetrics.widthPixels).setScale(2,RoundingMode.HALF_EVEN).toDouble()

        StringBuilder("w*2: ").append(displayMetrics.widthPixels*2).append(" h: ").append(displayMetrics.heightPixels)
        StringBuilder("wid = ").append(displayMetrics.widthPixels).append(", 3rdH = ").append(thirdHeight)

        val newRatio = 9.0/16.0

        // Only the width-to-height ratio picks the tag. A 1080x1920 screen gives 0.5625, which
        // equals 9/16 and returns the 3:4 tag. A 1080x2340 screen gives about 0.46 and returns the
        // 9:16 tag.
        val widthRatio = 1.0f * displayMetrics.widthPixels / displayMetrics.heightPixels
        if(widthRatio >= newRatio.toFloat()){
            return ratio34Tag
        }else{
            return ratio916Tag
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus){
            // Hides the status and navigation bars and lays content beneath them. The flags are
            // reapplied each time focus returns, such as after the permission prompt or a dialog.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if(requestCode == permissionRequestCode){
            // A grant goes back through requestPhonePermission, which now finds the permission
            // held and saves the device ID. A denial, or an empty result from a cancelled prompt,
            // closes the activity.
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                requestPhonePermission()
            }else{
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onCreate has just cleared the token to an empty string, so this jump happens only after
        // a token longer than three characters has been stored.
        if(AppSettings.getInstance().getToken().length > 3){
           openLandingPage()
        }

    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Skip and close share one path: it records the checkbox, then tries openLandingPage.
            R.id.btnSkipRegist,R.id.onBoardCloseBtn -> {

                val checkboxNeverShowAgain = findViewById<CheckBox>(R.id.checkboxNeverShowAgain)
                if(checkboxNeverShowAgain.isChecked){
                    presenter?.loadNextPage()
                }
                openLandingPage()
            }
            R.id.btnRegisterBySCB -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_board)
        // Lets the layout extend under the system bars, which matches the immersive flags set in
        // onWindowFocusChanged.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The controls stay disabled until a presenter callback leads to showDetailBox.
        showLoading()

        // Clears any stored token, so a fresh create starts logged out.
        AppSettings.getInstance().setToken("")

        // Starts the permission, device ID and reload sequence.
        requestPhonePermission()

        com.d.a.c.b_2.a(findViewById<TextView>(R.id.btnRegisterBySCB))
            .c(500, TimeUnit.MILLISECONDS)
            .b(f_2{
                // Emits whether the package is installed, and the next lambda receives that
                // boolean.
                AppSettings.getInstance().isAppInstalled("com.scb.phone", this)
            })
            .a(e_2{ isAppInstalled ->
                if(isAppInstalled){
                    // If the app is installed, the screen returns to the loading state and the
                    // list presenter refreshes. Otherwise the store page for the package opens in
                    // a browser or store app.
                    showLoading()
                    presenter?.refreshPage()
                }else {

                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("https://play.google.com/store/apps/details?id=com.scb.phone")
                    }
                    startActivity(intent)
                }
            })

        // Decides which image size set is used. The 3:4 tag gets the small images and the 9:16 tag
        // gets the extra-large ones.
        val ratio = getAspectRatio()
        val dataSet0: MutableList<String> = ArrayList()
        if(ratio == ratio34Tag){
            // Resource URIs are built from the drawable ids under this app's package, so the
            // adapter receives them as strings.
            dataSet0.add(Uri.parse("android.resource://th.ac.pelnevex.mobile/${R.drawable.onboard1_small}").toString())
            dataSet0.add(Uri.parse("android.resource://th.ac.pelnevex.mobile/${R.drawable.onboard2_small}").toString())
            dataSet0.add(Uri.parse("android.resource://th.ac.pelnevex.mobile/${R.drawable.onboard3_small}").toString())
        }else{
            dataSet0.add(Uri.parse("android.resource://th.ac.pelnevex.mobile/${R.drawable.onboard1_xlarge}").toString())
            dataSet0.add(Uri.parse("android.resource://th.ac.pelnevex.mobile/${R.drawable.onboard2_xlarge}").toString())
            dataSet0.add(Uri.parse("android.resource://th.ac.pelnevex.mobile/${R.drawable.onboard3_xlarge}").toString())
        }
        val mRecyclerView = findViewById<RecyclerView>(R.id.rvInstruction)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvInstruction).setHasFixedSize(true)
        instructionAdapter = OnBoardAdapter()

        instructionAdapter?.setImages(dataSet0)
        mRecyclerView.adapter = instructionAdapter

        // Snaps the horizontal list to one full image for each swipe, which makes it behave like a
        // pager.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rvInstruction))

        findViewById<RecyclerView>(R.id.rvInstruction).addItemDecoration(InstructionItemDecoration())

    }

    override fun showStatusDescription(statusData: SCBStatusResponseModel) {
        // A null description is shown as an empty message.
        showDialog(statusData.description ?: "")
    }

    override fun showMessage(message: MessageModelResponse) {
        // Picks the English message only when the language setting is exactly "en", and the Thai
        // message otherwise.
        showDialog(if("en" == AppSettings.getInstance().getLanguage()) message.messageEn else message.messageTh)
    }

    override fun createProgressDialog() {
        // Once terms are accepted, the terms screen opens on top without finishing this activity.
        if(AppSettings.getInstance().isTermsAccepted()){
            val i = Intent(this,TermAndConditionForDealActivity::class.java)
            startActivity(i)
        }else{
            // The detail box appears only when onboarding is wanted and loginEasyFlag is off;
            // otherwise the flow tries to go straight to the landing page.
            if(shouldShowOnBoard && !AppSettings.getInstance().loginEasyFlag){
                showDetailBox()

                val csView = findViewById<ConstraintLayout>(R.id.csView)
                val set = ConstraintSet()
                set.clone(csView)
                // Gives the banner the same ratio string as the image set picked in onCreate:
                // "3:4" or "9:16".
                set.setDimensionRatio(findViewById<BannerLayout>(R.id.onBoardBanner).id, if(getAspectRatio() == ratio34Tag) "3:4" else "9:16")
                set.applyTo(csView)

                getAspectRatio()

                findViewById<TextView>(R.id.btnSkipRegist).paintFlags = findViewById<TextView>(R.id.btnSkipRegist).paintFlags or Paint.UNDERLINE_TEXT_FLAG

                findViewById<TextView>(R.id.btnSkipRegist).setOnClickListener(this)
                // Back closes the screen without recording the checkbox.
                findViewById<ImageView>(R.id.onBoardBackBtn).setOnClickListener {
                    this.finish()
                }
                findViewById<ImageView>(R.id.onBoardCloseBtn).setOnClickListener {
                    val checkboxNeverShowAgain = findViewById<CheckBox>(R.id.checkboxNeverShowAgain)
                    if(checkboxNeverShowAgain.isChecked){
                        presenter?.loadNextPage()
                    }
                    openLandingPage()
                }
            }else{
                openLandingPage()
            }
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 9980. A cancelled result or null data is ignored.
        if((requestCode ==9980)){
            if(resultCode == RESULT_OK && data != null){
                // If the result asks to return to the main menu, this activity closes; otherwise
                // the flow from createProgressDialog runs again.
                if(data.getBooleanExtra("backToMainMenu",false)){
                    finish()
                }else{
                    createProgressDialog()
                }
            }
        }
    }

    /**
     * Reverses showLoading step by step.
     */
    fun showDetailBox(){
        findViewById<LinearLayout>(R.id.onBoardDetailBox).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.onBoardLoading).visibility = View.GONE
        findViewById<TextView>(R.id.btnRegisterBySCB).isEnabled = true
        findViewById<TextView>(R.id.btnSkipRegist).isEnabled = true
        findViewById<CheckBox>(R.id.checkboxNeverShowAgain).isEnabled = true
    }


    fun showDialog(message : String?){
        // The title is in English when the language setting is "en" and in Thai otherwise. The
        // positive button brings the detail box back so the user can try again.
        CommonUtils.showOneButtonDialog(
            this,
            title = if("en" == AppSettings.getInstance().getLanguage()) "Login failed" else "ล็อกอินไม่สำเร็จ" ,
            message = message,
            btnTitle = resources.getString(R.string.dialog_error_ok) ) { dlgID ->
                when(dlgID){
                    "Positive" -> {
                        showDetailBox()
                    }
                }

        }
    }
}
