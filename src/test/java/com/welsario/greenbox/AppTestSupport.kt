/*
 * Helpers shared by the Robolectric tests. startDevice comes first in each setUp; a test then
 * stores a token, opens MainAppActivity and drives it with waitUntil, which advances the main
 * looper while giving other threads real time. The static fields cleared by reflection would
 * otherwise still hold objects built for an earlier test's application.
 */
package com.welsario.greenbox

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welsario.greenbox.standin.Backend
import java.time.Duration
import java.util.Date
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the device does before the app runs: one process start (the singletons that a test run
 * shares are cleared), the content providers, the backend on loopback, granted permissions and
 * Bluetooth switched on.
 */
object AppTestSupport {
    const val EMAIL = "driver@greenbox.test"
    const val PIN = "123456"

    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var bleService: BleService

    fun startDevice() {
        // The last run's work would otherwise retry later against its own, finished application.
        (readStatic(WorkManagerImpl::class.java, "sDefaultInstance") as WorkManagerImpl?)?.cancelAllWork()?.result?.get()
        // The next getInstance in the app then builds fresh singletons on this test's application.
        listOf(LapManager::class.java, LapDataRepository::class.java).forEach { clearStatic(it, "instance") }
        // Cleared only after the cancel above, which still needs the old WorkManagerImpl.
        listOf("sDefaultInstance", "sDelegatedInstance").forEach { clearStatic(WorkManagerImpl::class.java, it) }
        // Once AppInitializer and the view model factory are reset too, the provider set up below
        // runs its initializers again for the new application.
        clearStatic(AppInitializer::class.java, "sInstance")
        clearStatic(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.welsario.greenbox.androidx-startup")
        // The backend runs before any login, and the account is registered so that EMAIL and PIN
        // log in.
        Backend.start()
        Backend.register(EMAIL, PIN)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // One created service instance. Registering its binder makes the app's bindService calls
        // reach this instance, which tests read as bleService.
        bleService = Robolectric.buildService(BleService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BleService::class.java), bleService.onBind(null)
        )
    }

    /** Stores a token that the backend issued, as a past login does. */
    fun storeValidToken() {
        SessionManager(app).saveAuthToken(Backend.login(EMAIL, PIN)!!)
    }

    /** Opens the main screen, as the login does, and waits for its token check. */
    fun openMainApp(): MainAppActivity {
        val activity = Robolectric.buildActivity(MainAppActivity::class.java).setup().get()
        // Either an adapter on the pager or a finishing activity ends the wait, so a rejected
        // token does not time out.
        waitUntil { activity.findViewById<ViewPager2>(R.id.viewPager).adapter != null || activity.isFinishing }
        return activity
    }

    /** Taps a bottom navigation item and returns the page's fragment once its view is there. */
    inline fun <reified T : Fragment> openPage(activity: MainAppActivity, itemId: Int): T {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = itemId
        val position = activity.findViewById<ViewPager2>(R.id.viewPager).currentItem
        var page: T? = null
        waitUntil {
            // FragmentStateAdapter tags each page fragment f plus its item id, which matches the
            // position under the default item ids.
            page = activity.supportFragmentManager.findFragmentByTag("f$position") as? T
            page?.view != null
        }
        return page!!
    }

    /** Runs the main looper, and waits for other threads, until the condition holds. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Each round idles 20 ms of looper time, then sleeps 10 ms of real time for background
            // threads. A condition that never holds fails with IllegalStateException after
            // timeoutMs of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    /** A lap with one telemetry point a second for each value list. */
    fun lap(number: Int, startMillis: Long, time: Double, featured: Boolean = false, volts: List<Double> = listOf(4.0, 3.0)) =
        LapData(
            lap = number, startTime = Date(startMillis), time = time, featured = featured,
            telemetry_v = volts.mapIndexed { i, v -> DataPoint(time = Date(startMillis + i * 1000), millis = startMillis + i * 1000, value = v) },
            telemetry_a = volts.mapIndexed { i, _ -> DataPoint(time = Date(startMillis + i * 1000), millis = startMillis + i * 1000, value = 2.0 + i) },
            telemetry_w = volts.mapIndexed { i, v -> DataPoint(time = Date(startMillis + i * 1000), millis = startMillis + i * 1000, value = v * (2.0 + i)) },
            detail = LapDetail("Ana", "Monza", number, "Car $number"),
            parameters = LapParameters(4.0, 1.0 * number, 2.0, 3.0, 0.00031 * number, 5.0, 6.0)
        )

    /** Lets real time pass while the main looper keeps running, as between two samples. */
    fun runFor(millis: Long) {
        // The wait is in real time, so a millis above waitUntil's 10-second default makes it fail.
        val end = System.currentTimeMillis() + millis
        waitUntil { System.currentTimeMillis() >= end }
    }

    private fun readStatic(owner: Class<*>, field: String): Any? =
        owner.getDeclaredField(field).apply { isAccessible = true }.get(null)

    /**
     * Reflection reaches private statics; set with a null owner works only on a static field.
     */
    private fun clearStatic(owner: Class<*>, field: String) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}
