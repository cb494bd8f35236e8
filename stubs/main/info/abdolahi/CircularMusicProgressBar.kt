// Stand-in for CircularMusicProgressBar (info.abdolahi, not served by the registry): an image
// view with a progress value and border colour; it draws the image only, without the ring.
package info.abdolahi

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class CircularMusicProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ImageView(context, attrs) {

    private var borderColor: Int = 0
    private var progress: Float = 0f
    private var listener: OnCircularSeekBarChangeListener? = null

    fun setBorderProgressColor(color: Int) {
        borderColor = color
    }

    /** Moves the progress to [value] at once and tells the listener. */
    fun setValue(value: Float) {
        progress = value
        listener?.onProgressChanged(value.toInt())
    }

    fun setOnCircularBarChangeListener(listener: OnCircularSeekBarChangeListener) {
        this.listener = listener
    }
}
