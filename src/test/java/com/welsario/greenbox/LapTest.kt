/*
 * Feeds voltage, current and power samples into the LapManager singleton and checks when a lap is
 * started, closed, saved, announced and shown as fastest. send calls processReceivedData and lets
 * 20 ms pass per sample until a condition holds, so a lap's length is set by how long each voltage
 * level is sent. The other tests call calculateLapParameters and the statistics methods directly,
 * with fixed data points and stored laps whose expected numbers can be worked out by hand.
 */
package com.welsario.greenbox

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.welsario.greenbox.AppTestSupport.app
import com.welsario.greenbox.AppTestSupport.lap
import com.welsario.greenbox.AppTestSupport.runFor
import com.welsario.greenbox.AppTestSupport.waitUntil
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** Lap detection from the samples, the lap's detail and parameters, its announcement and the fastest lap. */
@RunWith(RobolectricTestRunner::class)
class LapTest {
    @Before
    fun setUp() = AppTestSupport.startDevice()

    private val lapManager get() = LapManager.getInstance(app)

    /** Sends samples of this voltage, one every 20 ms, until the condition holds. */
    private fun send(voltage: Double, until: () -> Boolean) = waitUntil {
        // The power argument is the voltage times the fixed 2.0 current, so a 4.0 V sample sends
        // 8.0; the first argument is always 0.
        lapManager.processReceivedData(0, voltage, 2.0, voltage * 2.0)
        runFor(20)
        until()
    }

    private fun sendFor(voltage: Double, millis: Long) {
        // The end is taken from System.currentTimeMillis, so sendFor keeps sending for at least
        // millis of that clock, however many samples that takes.
        val end = System.currentTimeMillis() + millis
        send(voltage) { System.currentTimeMillis() >= end }
    }

    @Test
    fun voltageHeldOverTheThresholdMarksALapThatIsSavedAnnouncedAndFastest() {
        AppTestSupport.storeValidToken()
        val main = AppTestSupport.openMainApp()
        val settings = AppTestSupport.openPage<SettingsFragment>(main, R.id.navigation_settings).requireView()
        // A 0.4 s minimum lap time and a 0.05 s detection time are typed and saved before any
        // sample arrives, so the lap below is judged by them.
        mapOf(R.id.minLapTimeEditText to "0.4", R.id.detectionTimeEditText to "0.05", R.id.driverEditText to "Ana",
            R.id.circuitEditText to "Monza", R.id.laneEditText to "2", R.id.carEditText to "Scalextric")
            .forEach { (id, text) -> settings.findViewById<EditText>(id).setText(text) }
        settings.findViewById<TextView>(R.id.saveSettingsButton).performClick()
        val live = AppTestSupport.openPage<LiveDataFragment>(main, R.id.navigation_live_data).requireView()

        send(4.0) { lapManager.lapTimes.value!!.size == 1 }  // the first crossing starts the first lap
        // Holding 1.0 V for 450 ms keeps the lap running past the 0.4 s minimum before the voltage
        // rises again, which is why the saved time is asserted to be at least 0.4.
        sendFor(1.0, 450)
        send(4.0) { lapManager.lapDataRecords.value.isNotEmpty() }  // held over the threshold: the lap closes

        val repository = LapDataRepository.getInstance(app)
        waitUntil { repository.loadLapData().isNotEmpty() }
        val saved = repository.loadLapData().single()
        assertEquals(LapDetail("Ana", "Monza", 2, "Scalextric"), saved.detail)
        assertTrue(saved.time >= 0.4)
        // 4.0 is the highest voltage sent during the lap.
        assertEquals(4.0, saved.parameters!!.maxVoltage, 1e-9)
        assertTrue(saved.telemetry_v.isNotEmpty())

        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The announcement is read from Robolectric's shadow of the last TextToSpeech instance
        // created.
        assertTrue(speech.lastSpokenText.startsWith("Vuelta rápida"))

        val fastest = live.findViewById<TextView>(R.id.tvFastestLap)
        // The fastest-lap view shows the saved time with two decimals and " s", e.g. "0.46 s" for
        // a 0.4583 s lap; a click on its container then resets it to "0.00 s" and clears
        // currentFastestLap.
        waitUntil { fastest.text == "%.2f s".format(saved.time) }
        live.findViewById<android.view.View>(R.id.fastestLapContainer).performClick()
        waitUntil { fastest.text == "0.00 s" }
        assertNull(lapManager.currentFastestLap.value)
    }

    @Test
    fun aSpikeShorterThanTheDetectionTimeClosesNoLap() {
        // The thresholds go straight into LapManagerPrefs with commit, so they are stored before
        // the first sample: laps may close after 0.2 s, but only after a 0.3 s detection time over
        // the threshold.
        app.getSharedPreferences("LapManagerPrefs", Context.MODE_PRIVATE).edit()
            .putFloat("minLapTime", 0.2f).putFloat("detectionTime", 0.3f).commit()
        send(4.0) { lapManager.lapTimes.value!!.size == 1 }
        sendFor(1.0, 300)
        // Each spike is a single 4.0 V sample, about 20 ms, far under the 0.3 s detection time, so
        // after three spikes only the first started lap exists and no record is closed.
        repeat(3) {
            send(4.0) { true }  // one sample over the threshold, then under it again
            send(1.0) { true }
        }
        assertEquals(1, lapManager.lapTimes.value!!.size)
        assertTrue(lapManager.lapDataRecords.value.isEmpty())
    }

    @Test
    fun lapParametersFollowTheThresholdsAndEnergyRules() {
        val start = 1_000_000L
        // Samples are 500 ms apart, so the three points sit at 0, 0.5 and 1.0 s after start.
        val points = { values: List<Double> ->
            values.mapIndexed { i, v -> DataPoint(time = Date(start + i * 500), millis = start + i * 500, value = v) }
        }
        val parameters = lapManager.calculateLapParameters(
            points(listOf(4.0, 3.0, 4.0)), points(listOf(2.0, 2.0, 2.0)), points(listOf(8.0, 6.0, 8.0))
        )
        assertEquals(4.0, parameters.maxVoltage, 1e-9)
        assertEquals(0.5, parameters.straightTime, 1e-9)       // only the last interval ends over 3.2 V
        assertEquals(0.5, parameters.brakeTime, 1e-9)          // only the middle sample is at or under 3.5 V
        assertEquals(2.0, parameters.peakCurrent, 1e-9)
        // The expected energy is 7.0 / 3600, about 0.00194: the end samples of the two 0.5 s
        // intervals give 3.0 V × 2 A × 0.5 s = 3.0 and 4.0 V × 2 A × 0.5 s = 4.0.
        assertEquals((3.0 * 2 * 0.5 + 4.0 * 2 * 0.5) / 3600, parameters.energyConsumed, 1e-12)
        // Empty lists give all seven parameters as 0.0.
        assertEquals(LapParameters(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0),
            lapManager.calculateLapParameters(emptyList(), emptyList(), emptyList()))
    }

    @Test
    fun lapStatisticsOnKnownLaps() {
        val laps = listOf(lap(1, 1_000, 12.0), lap(2, 20_000, 10.0, volts = listOf(5.0, 3.0, 4.0)), lap(3, 40_000, 14.0))
        LapDataRepository.getInstance(app).saveLapDataToFile(laps)
        // Read before the wait below, the average is still 0.0 because the saved laps are not yet
        // in lapDataRecords.
        assertEquals(0.0, lapManager.getAverageLapTime(), 0.0)
        waitUntil { lapManager.lapDataRecords.value.size == 3 }

        // Lap 2 at 10.0 s is the shortest, and the average is (12.0 + 10.0 + 14.0) / 3 = 12.0.
        assertEquals(laps[1].id, lapManager.getBestLap()!!.id)
        assertEquals(12.0, lapManager.getAverageLapTime(), 1e-9)
        assertEquals(Triple(4.0, 3.0, 35.0 / 3), lapManager.getLapStatistics(laps[1]))
        assertEquals(Triple(5.0, 4.0, 16.0), lapManager.getLapMaxValues(laps[1]))
        assertTrue(lapManager.checkLocationPermission())

        // After the reset both the records and the stored file must be empty.
        lapManager.resetLapData()
        waitUntil { LapDataRepository.getInstance(app).loadLapData().isEmpty() }
        assertTrue(lapManager.lapDataRecords.value.isEmpty())
    }
}
