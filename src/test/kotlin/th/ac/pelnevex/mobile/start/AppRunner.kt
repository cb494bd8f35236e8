package th.ac.pelnevex.mobile.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.text.Html
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.terms.TermFristLoginActivity
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Drives the app as its user starts it: the manifest's launcher activity first, then every
 * activity the app starts, until the app settles on a screen. Tests and the start command use it.
 */
class AppRunner {

    private val controllers = ArrayList<ActivityController<out Activity>>()

    /** Background tasks scheduled through RxJava (network calls, timers) that have not run yet. */
    private val pending = AtomicInteger()

    /** Activities started with startActivityForResult: they hand their result back when they finish. */
    private val startedForResult = HashSet<Activity>()

    /**
     * Intents the app sent to other apps (a picker, the camera, a maker's settings screen, a store
     * or web link): the test plays those apps.
     */
    val outside = ArrayList<Intent>()

    init {
        RxJavaPlugins.setScheduleHandler { task ->
            pending.incrementAndGet()
            val done = AtomicBoolean()
            Runnable {
                try {
                    task.run()
                } finally {
                    if (done.compareAndSet(false, true)) pending.decrementAndGet()
                }
            }
        }
    }

    /** The screen on top. */
    val current: Activity get() = controllers.last().get()

    /** Launches the manifest's launcher activity and follows the app to the screen it settles on. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    /**
     * Launches the app and, on a first run (or after new terms), ticks and accepts the terms as its
     * user does: the app settles on its home screen.
     */
    fun launchHome(): Activity {
        launch()
        if (current is TermFristLoginActivity) {
            current.findViewById<View>(R.id.cb_accept_term).performClick()
            current.findViewById<View>(R.id.btn_accept_terms).performClick()
            settle()
        }
        return current
    }

    /** Starts [intent]'s activity as the system would, then follows the app until it settles. */
    fun start(intent: Intent): Activity {
        open(intent)
        settle()
        return current
    }

    /**
     * Runs the main looper and the app's background work until nothing new happens (no activity
     * started, no RxJava task waiting): each activity the app starts is created, started and
     * resumed; finished activities are dropped (see [dropFinished]).
     */
    fun settle(rounds: Int = 40) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var quiet = 0
        var left = rounds
        while (quiet < 3 && left-- > 0) {
            Thread.sleep(150)
            shadowOf(Looper.getMainLooper()).idle()
            val next = app.nextStartedActivity ?: controllers.lastOrNull()?.let { shadowOf(it.get()).nextStartedActivity }
            if (next != null) {
                if (isOwn(next)) open(next) else sendOutside(next)
                quiet = 0
            } else if (pending.get() > 0) {
                quiet = 0
            } else {
                quiet++
            }
            dropFinished()
        }
    }

    /**
     * As the system does: a finished activity on top gives its result to the one below when that
     * one started it for a result, and the one below comes back to the front.
     */
    private fun dropFinished() {
        while (controllers.size > 1 && controllers.last().get().isFinishing) {
            val done = controllers.removeAt(controllers.size - 1).get()
            val below = controllers.last()
            if (startedForResult.remove(done)) {
                shadowOf(below.get()).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
            }
            if (!below.get().isFinishing) below.restart().resume()
        }
        controllers.removeAll { it.get().isFinishing && controllers.size > 1 }
    }

    /** Whether [intent] opens one of this app's activities. */
    private fun isOwn(intent: Intent): Boolean {
        val app = RuntimeEnvironment.getApplication()
        val target = intent.component?.packageName ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName
        return target == app.packageName
    }

    /** Whether [intent] was started for a result (its record is taken off the queue). */
    private fun takeForResult(intent: Intent): Boolean {
        val caller = controllers.lastOrNull()?.get() ?: return false
        val forResult = shadowOf(caller).peekNextStartedActivityForResult()?.intent?.filterEquals(intent) == true
        if (forResult) shadowOf(caller).nextStartedActivityForResult
        return forResult
    }

    /** The test answers it: shadowOf(current).receiveResult(intent, resultCode, data). */
    private fun sendOutside(intent: Intent) {
        takeForResult(intent)
        outside.add(intent)
    }

    private fun open(intent: Intent) {
        val name = intent.component?.className
            ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        val cls = Class.forName(name).asSubclass(Activity::class.java)
        val forResult = takeForResult(intent)
        controllers.lastOrNull()?.pause()?.stop()
        controllers.add(Robolectric.buildActivity(cls, intent).setup())
        if (forResult) startedForResult.add(current)
    }

    /** The texts shown on the current screen, top to bottom (a web view's as its page reads). */
    fun visibleTexts(root: View = current.window.decorView): List<String> {
        if (root.visibility != View.VISIBLE) return emptyList()
        val own = when {
            root is TextView && root.text.isNotBlank() -> listOf(root.text.toString())
            root is WebView -> listOfNotNull(shadowOf(root).lastLoadDataWithBaseURL?.data)
                .map { Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString().trim() }
            else -> emptyList()
        }
        val children = if (root is ViewGroup) (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) } else emptyList()
        return own + children
    }

    /** Draws the current screen into a PNG file. */
    fun screenshot(file: File): File {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}

/** The first visible text view under [root] that shows exactly [text]. */
fun viewShowing(root: View, text: String): View? {
    if (root.visibility != View.VISIBLE) return null
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) (0 until root.childCount).forEach { i -> viewShowing(root.getChildAt(i), text)?.let { return it } }
    return null
}

/** The list row (a RecyclerView's child) around the view under [root] that shows [text]. */
fun rowShowing(root: View, text: String): View? {
    var row = viewShowing(root, text)
    while (row != null && row.parent !is RecyclerView) row = row.parent as? View
    return row
}

/** [view] itself or the nearest view around it that listens for clicks. */
fun clickableAround(view: View?): View? {
    var clickable = view
    while (clickable != null && !clickable.hasOnClickListeners()) clickable = clickable.parent as? View
    return clickable
}
