package com.welsario.greenbox

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welsario.greenbox.standin.Backend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.time.Duration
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
        listOf(LapManager::class.java, LapDataRepository::class.java).forEach { clearStatic(it, "instance") }
        clearStatic(WorkManagerImpl::class.java, "sDefaultInstance")
        clearStatic(AppInitializer::class.java, "sInstance")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.welsario.greenbox.androidx-startup")
        Backend.start()
        Backend.register(EMAIL, PIN)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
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
        waitUntil { activity.findViewById<ViewPager2>(R.id.viewPager).adapter != null || activity.isFinishing }
        return activity
    }

    /** Taps a bottom navigation item and returns the page's fragment once its view is there. */
    inline fun <reified T : Fragment> openPage(activity: MainAppActivity, itemId: Int): T {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = itemId
        val position = activity.findViewById<ViewPager2>(R.id.viewPager).currentItem
        var page: T? = null
        waitUntil {
            page = activity.supportFragmentManager.findFragmentByTag("f$position") as? T
            page?.view != null
        }
        return page!!
    }

    /** Runs the main looper, and waits for other threads, until the condition holds. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    /** Lets real time pass while the main looper keeps running, as between two samples. */
    fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        waitUntil { System.currentTimeMillis() >= end }
    }

    private fun clearStatic(owner: Class<*>, field: String) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}
