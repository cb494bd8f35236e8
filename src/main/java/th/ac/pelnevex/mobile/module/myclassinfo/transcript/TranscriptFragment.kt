/*
 * Shows a transcript image in a zoomable PhotoView and can save a snapshot of a view to the
 * device's pictures. The transcript response comes from the arguments on first creation and from
 * the saved state afterwards, both under the key transcriptData. onSaveInstanceState writes it
 * back so it survives recreation. Views are looked up through a per-fragment cache that is cleared
 * when the view is destroyed. ShowSaveSuccessDialog fits shareTranscript's onSaved and opens a
 * success dialog only when saving worked.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import java.util.HashMap
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoMyTranscriptResponse
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity

class TranscriptFragment : Fragment() {

    lateinit var activityMain: UniversityClassInfoActivity
    private var transcriptResponse: ClassinfoMyTranscriptResponse? = null

    private var viewCache: HashMap<Int, View?>? = null

    /** The fragment's view; throws IllegalStateException while it has none. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activityMain = getActivity() as UniversityClassInfoActivity

        if (null == savedInstanceState) {
            this.transcriptResponse = this.arguments?.getParcelable("transcriptData")
        } else {
            transcriptResponse = savedInstanceState.getParcelable("transcriptData")
        }
    }

    /**
     * Returns the view for id from the cache, or looks it up in the current root and caches it.
     * Before onCreateView returns there is no root, so the result is null. An id that is not found
     * is cached as null and searched for again next time.
     */
    fun findCachedView(id: Int) : View? {
        if(viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if(view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_trabscript, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("transcriptData", transcriptResponse)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps views from a destroyed layout from being returned after the fragment
        // gets a new one.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Glide.with(activityMain).load(transcriptResponse?.data?.transcriptUrl).into((findCachedView(R.id.ptv_my_transcript) as PhotoView)) == null) {
            Glide.with(activityMain)
                    .load(R.drawable.ic_avatar)
                    .into((findCachedView(R.id.ptv_my_transcript) as PhotoView))
        }

    }

    /**
     * Saves what [view] shows (the transcript) to the device's pictures; [onSaved] gets whether
     * the picture was stored.
     */
    fun shareTranscript(activity: UniversityClassInfoActivity, view: View, onSaved: (Boolean) -> Unit) {
        // Both sides are at least 1 because createBitmap rejects a zero size, so a view not yet
        // laid out gives a 1 by 1 picture.
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val uri = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap,
                "transcript_" + System.currentTimeMillis(), null)
        onSaved(uri != null)
    }

    companion object

    // Shows the "picture saved" dialog once saving has succeeded.
    class ShowSaveSuccessDialog(private val fragment: TranscriptFragment) : (Boolean) -> Unit {
        override fun invoke(isSuccess: Boolean) {
            if (isSuccess) {
                // activityMain must already have been set by onCreate, or reading the lateinit
                // property throws.
                val activity: BaseActivity = fragment.activityMain
                try {
                    val dialog = AppDialogFragment()
                    val bundle = Bundle()
                    bundle.putInt("DIALOG_TYPE", 12)
                    dialog.arguments = bundle
                    dialog.show(activity.supportFragmentManager, "createDialogSavePictureSuccess")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}
