package th.ac.pelnevex.mobile.start

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import th.ac.pelnevex.mobile.server.BackendServer
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: starts the backend stand-in, boots Robolectric (the app's host here) and
 * launches the app from its launcher activity; prints the screen it settles on and saves a
 * screenshot to target/screenshots/start.png.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore.runClasses(Launch::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /** Run by StartApp through JUnitCore: Robolectric has no entry point outside JUnit. */
    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    class Launch {
        @Test
        fun launch() {
            BackendServer.started()
            val runner = AppRunner()
            val screen = runner.launch()
            println("Screen: ${screen.javaClass.name}")
            runner.visibleTexts().forEach { println("  " + it.replace("\n", "\n  ")) }
            println("Screenshot: ${runner.screenshot(File("target/screenshots/start.png")).absolutePath}")
        }
    }
}
