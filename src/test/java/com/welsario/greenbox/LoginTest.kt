/*
 * Walks through sign-in on MainActivity and the session checks of MainAppActivity, reading each
 * outcome from the message shown, the next started activity and the token SessionManager keeps.
 * openLogin waits for the progress bar to go before any input, and submitPin waits for the PIN
 * row, so each step starts only after the previous answer has been handled. The last test runs
 * LapDataApiWorker through WorkManager with a lap serialized by createCustomGson and reads the
 * share code from its output data.
 */
package com.welsario.greenbox

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.welsario.greenbox.AppTestSupport.EMAIL
import com.welsario.greenbox.AppTestSupport.PIN
import com.welsario.greenbox.AppTestSupport.app
import com.welsario.greenbox.AppTestSupport.waitUntil
import com.welsario.greenbox.standin.Backend
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Login, the main screen's token check, logout and the lap upload, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() = AppTestSupport.startDevice()

    private fun openLogin(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // isShown is false once the bar or any parent is hidden; waiting on it keeps the email
        // from being submitted while the screen is still busy.
        waitUntil { !activity.findViewById<View>(R.id.progressBar).isShown }
        return activity
    }

    private fun submitEmail(activity: MainActivity, email: String) {
        activity.findViewById<EditText>(R.id.emailInput).setText(email)
        activity.findViewById<Button>(R.id.submitButton).performClick()
    }

    private fun submitPin(activity: MainActivity, pin: String) {
        waitUntil { activity.findViewById<View>(R.id.pinInputContainer).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.verify_pin), activity.findViewById<Button>(R.id.submitButton).text.toString())
        // The six one-digit fields get the PIN's characters in order, so pin must have at least
        // six characters; a shorter one throws StringIndexOutOfBoundsException.
        listOf(R.id.pinInput1, R.id.pinInput2, R.id.pinInput3, R.id.pinInput4, R.id.pinInput5, R.id.pinInput6)
            .forEachIndexed { i, id -> activity.findViewById<EditText>(id).setText(pin[i].toString()) }
        activity.findViewById<Button>(R.id.submitButton).performClick()
    }

    private fun message(activity: MainActivity) = activity.findViewById<TextView>(R.id.messageTextView).text.toString()

    @Test
    fun registeredEmailAndPinOpenTheMainScreenWithTheTokenStored() {
        val login = openLogin()
        submitEmail(login, EMAIL)
        submitPin(login, PIN)
        waitUntil { login.isFinishing }
        // Robolectric records the intent instead of launching it, so the started screen is checked
        // through nextStartedActivity.
        assertEquals(MainAppActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(SessionManager(app).fetchAuthToken() != null)

        val main = AppTestSupport.openMainApp()
        assertFalse(main.isFinishing)
        assertEquals("v1.0", main.findViewById<TextView>(R.id.toolbarVersion).text.toString())
    }

    @Test
    fun unknownEmailShowsNotRegistered() {
        val login = openLogin()
        submitEmail(login, "nobody@greenbox.test")
        waitUntil { message(login).isNotEmpty() }
        // Backend's check-email answers 200 with the message "Email not found" for an unknown
        // address; the screen shows its own text for that answer and keeps the PIN row hidden.
        assertEquals("Email not registered", message(login))
        assertEquals(View.GONE, login.findViewById<View>(R.id.pinInputContainer).visibility)
    }

    @Test
    fun wrongPinShowsInvalidCredentials() {
        val login = openLogin()
        submitEmail(login, EMAIL)
        submitPin(login, "999999")
        waitUntil { message(login).isNotEmpty() }
        // Backend's login answers 401 for a PIN that does not match, and no token is stored.
        assertEquals("Invalid credentials", message(login))
        assertNull(SessionManager(app).fetchAuthToken())
    }

    @Test
    fun storedTokenThatTheBackendAcceptsSkipsTheLoginScreen() {
        AppTestSupport.storeValidToken()
        val login = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With an accepted token the login activity finishes without any input and starts
        // MainAppActivity.
        waitUntil { login.isFinishing }
        assertEquals(MainAppActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedTokenClearsTheSessionAndReturnsToLogin() {
        // This token never came from Backend.login, so verify-token answers 401 for it; the main
        // screen then clears it and finishes at once.
        SessionManager(app).saveAuthToken("not-issued")
        val main = AppTestSupport.openMainApp()
        assertTrue(main.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(SessionManager(app).fetchAuthToken())
    }

    @Test
    fun settingsLogoutReturnsToLoginWithTheSessionCleared() {
        AppTestSupport.storeValidToken()
        val main = AppTestSupport.openMainApp()
        val settings = AppTestSupport.openPage<SettingsFragment>(main, R.id.navigation_settings)
        settings.requireView().findViewById<Button>(R.id.logoutButton).performClick()
        assertTrue(main.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(SessionManager(app).fetchAuthToken())
    }

    @Test
    fun periodicTokenCheckReturnsToLoginOnceTheSessionIsGone() {
        AppTestSupport.storeValidToken()
        val main = AppTestSupport.openMainApp()
        SessionManager(app).clearSession()
        // idleFor runs every main-looper task due within 15 minutes of simulated time, which lets
        // the scheduled token check run without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        waitUntil { main.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    private fun upload(lap: LapData): WorkInfo {
        // The lap goes in as JSON under KEY_LAP_DATA, written with the app's createCustomGson.
        val request = OneTimeWorkRequestBuilder<LapDataApiWorker>()
            .setInputData(workDataOf(LapDataApiWorker.KEY_LAP_DATA to createCustomGson().toJson(lap)))
            .build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        // isFinished is true for SUCCEEDED, FAILED and CANCELLED; the info is then read again so
        // the final state and output data are returned.
        waitUntil { workManager.getWorkInfoById(request.id).get().state.isFinished }
        return workManager.getWorkInfoById(request.id).get()
    }

    @Test
    fun lapUploadReturnsTheShareCodeAndFailsWithoutToken() {
        val lap = LapData(lap = 1, startTime = Date(), time = 12.5, telemetry_v = emptyList(), telemetry_a = emptyList(), telemetry_w = emptyList())
        // No token is stored at this point, so this first upload is expected to fail.
        assertEquals(WorkInfo.State.FAILED, upload(lap).state)

        AppTestSupport.storeValidToken()
        val done = upload(lap)
        assertEquals(WorkInfo.State.SUCCEEDED, done.state)
        val shareCode = done.outputData.getString(LapDataApiWorker.KEY_SHARE_CODE)!!
        // Backend keeps the lapData form field under the eight-character share code it answered
        // with; the check only needs that JSON to contain the lap's id.
        assertTrue(Backend.uploadedLaps[shareCode]!!.contains(lap.id.toString()))
    }
}
