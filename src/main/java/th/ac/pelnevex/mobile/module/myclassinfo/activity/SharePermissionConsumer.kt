/*
 * Receives the Boolean that the permission check emits for each save tap: if write access was
 * granted it shares the transcript view through the attached transcript fragment, otherwise it
 * shows a toast.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.activity

import android.widget.Toast
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.TranscriptFragment

internal class SharePermissionConsumer(private val activity: UniversityClassInfoActivity) : Consumer<Any> {

    override fun accept(o: Any) {
        if (o as Boolean) {
            // Expects the transcript fragment to be attached under this exact tag when save is
            // tapped.
            val fragment = activity.supportFragmentManager.findFragmentByTag("MyTrabscriptFragment") as TranscriptFragment
            fragment.shareTranscript(fragment.activityMain,
                    fragment.requireView().findViewById(R.id.ptv_my_transcript), TranscriptFragment.ShowSaveSuccessDialog(fragment))


        } else {
            Toast.makeText(activity, "Please allow permission.", Toast.LENGTH_LONG).show()
        }
    }


}
