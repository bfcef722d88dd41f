/*
 * The base for Robolectric tests. Each test drives real screens by tapping views, draining the
 * main looper, and building the next activity from the intent the previous one started. Rx
 * computation time runs on a virtual clock that is reset after each test, and Koin is stopped so
 * the next test's application can start it again.
 */
package com.jj.blood.zhijian

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import com.app.home.HomeActivity
import com.tusais.zzxkcl.PermissionChecker
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import server.AppServer
import java.net.URL
import java.util.concurrent.TimeUnit

/** Runs the app as its user would: HomeActivity first, the screens it opens built from their intents. */
abstract class AppTest {

    // The click throttles read this clock; each tap moves it on, so every tap counts.
    private val clock = TestScheduler()

    @Before
    fun useTestClock() {
        // Sends Rx computation-scheduler work to the virtual clock.
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After
    fun stopApp() {
        RxJavaHooks.reset()
        // Koin refuses to start twice, and every test creates a new application that calls
        // startKoin.
        stopKoin()
    }

    fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun tap(view: View) {
        // Moves the virtual clock on three seconds first, past any throttle window left by the
        // previous tap.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        view.performClick()
        idle()
    }

    /** The activity that [from] started last, created and resumed. */
    fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // Fails, naming the component that was actually started, when it is a different activity.
        require(intent.component?.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** Lets the main thread run until the check holds (network calls run on other threads). */
    fun waitUntil(check: () -> Boolean) {
        // Tries up to 400 rounds with 25 ms sleeps, about ten seconds, before failing.
        repeat(400) {
            idle()
            if (check()) return
            Thread.sleep(25)
        }
        error("timed out")
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The server stand-in, at the app's base_url. */
    fun startServer(): AppServer =
        AppServer(URL(PermissionChecker.context.getString(R.string.base_url)).port).start()
}
