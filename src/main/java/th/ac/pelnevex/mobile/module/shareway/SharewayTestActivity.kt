/*
 * Shows the activity_shareway_test layout in a plain activity. Back runs the default handling and
 * then also calls finish explicitly.
 */
package th.ac.pelnevex.mobile.module.shareway

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import th.ac.pelnevex.mobile.R

class SharewayTestActivity : AppCompatActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shareway_test)
    }


}
