// Stand-in for the progress listener of CircularMusicProgressBar (info.abdolahi, not served by
// the registry), as the app uses it: told the value the bar has reached.
package info.abdolahi

interface OnCircularSeekBarChangeListener {
    fun onProgressChanged(value: Int)
}
