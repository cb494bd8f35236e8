/*
 * Hosts the poll voting screen. It takes a poll and its key from the launching intent, or from
 * saved state after recreation, and hands both to a PollVoteFragment placed in the content
 * container. The screen closes either from the toolbar close item or through createProgressDialog,
 * which the fragment calls.
 */
package th.ac.pelnevex.mobile.module.pollvote.activity

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_poll_vote.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.PollInfo
import th.ac.pelnevex.mobile.module.pollvote.fragment.PollVoteFragment

class PollVoteActivity : BaseActivity() {

    /**
     * Kept only to pass to the fragment and to survive recreation; either is null when the intent
     * lacks that extra.
     */
    private var pollInfo: PollInfo? = null
    private var pollKey: String? = null

    /**
     * Reports RESULT_OK to the caller and closes the screen. The fragment calls this after its
     * location-error or submit-success dialogs.
     */
    fun createProgressDialog() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity reads the keys written in onSaveInstanceState, so both places must
        // use the same key names.
        if (savedInstanceState == null) {
            pollInfo = intent?.getParcelableExtra("pollInfo")
            pollKey = intent.getStringExtra("pollKey")
        } else {
            pollInfo = savedInstanceState.getParcelable("pollInfo")
            pollKey = savedInstanceState.getString("pollKey")
        }

        setContentView(R.layout.activity_poll_vote)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        supportFragmentManager.beginTransaction()
                .replace(content_container.id, PollVoteFragment.newInstance(pollInfo, pollKey), "PullVoteFragment")
                .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.poll_vote_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // This path finishes without calling setResult, so the caller gets the platform's default
        // canceled result.
        if (item != null && item.itemId == R.id.item_menu_close) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.pollScreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("pollInfo", pollInfo)
        outState.putString("pollKey", pollKey)
    }

}
