/*
 * Checks what the app keeps between screens and LapManager instances: the settings form, the
 * lap_data.json file in filesDir, LapDataSaveWorker, the main screen's pause and resume, and the
 * uncaught-exception handler MyApplication installs. Most tests seed the file through
 * LapDataRepository, act through LapManager or an activity, then read the file back or wait for
 * lapDataRecords to change. Some tests delete the file or cut it short first, so that only a fresh
 * write, or the lack of one, can pass the assertion.
 */
package com.welsario.greenbox

import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welsario.greenbox.AppTestSupport.app
import com.welsario.greenbox.AppTestSupport.lap
import com.welsario.greenbox.AppTestSupport.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Settings, the lap file across LapManagers, the background save and the crash handler. */
@RunWith(RobolectricTestRunner::class)
class SettingsAndPersistenceTest {
    @Before
    fun setUp() = AppTestSupport.startDevice()

    private fun openSettings() = AppTestSupport.openPage<SettingsFragment>(AppTestSupport.openMainApp(), R.id.navigation_settings).requireView()

    @Test
    fun settingsAreSavedAndReloadedAndAnUnparsableMinLapTimeFallsBackTo10() {
        AppTestSupport.storeValidToken()
        val fields = mapOf(R.id.minLapTimeEditText to "not a number", R.id.detectionTimeEditText to "1.5",
            R.id.driverEditText to "Ana", R.id.circuitEditText to "Monza", R.id.laneEditText to "3", R.id.carEditText to "GT")
        val settings = openSettings()
        fields.forEach { (id, text) -> settings.findViewById<EditText>(id).setText(text) }
        settings.findViewById<Switch>(R.id.announceTimesSwitch).isChecked = false
        settings.findViewById<TextView>(R.id.saveSettingsButton).performClick()

        val reloaded = openSettings()
        // Adding a pair to a map replaces that key's entry, so expected is the typed fields with
        // only the minimum lap time turned into 10.0; the detection time pair repeats the typed
        // 1.5.
        val expected = fields + (R.id.minLapTimeEditText to "10.0") + (R.id.detectionTimeEditText to "1.5")
        expected.forEach { (id, text) -> assertEquals(text, reloaded.findViewById<EditText>(id).text.toString()) }
        assertFalse(reloaded.findViewById<Switch>(R.id.announceTimesSwitch).isChecked)
    }

    @Test
    fun lapsSavedByOneLapManagerAreLoadedByTheNextAndTheBackgroundWorkerSavesThem() {
        // The file is seeded before the first getInstance, so the manager created next loads both
        // laps.
        LapDataRepository.getInstance(app).saveLapDataToFile(listOf(lap(1, 1_000, 12.0), lap(2, 2_000, 11.0)))
        val first = LapManager.getInstance(app)
        waitUntil { first.lapDataRecords.value.size == 2 }
        // Record 0 is lap 1, as the final check of 1 to true shows; featuring it and deleting lap
        // 2 leaves one lap in the file, and the unique "LapDataSaveWork" is then expected to be
        // queued and unfinished.
        first.toggleFeatured(first.lapDataRecords.value[0])
        first.deleteLap(first.lapDataRecords.value[1])
        waitUntil { LapDataRepository.getInstance(app).loadLapData().size == 1 }
        val workManager = WorkManager.getInstance(app)
        assertFalse(workManager.getWorkInfosForUniqueWork("LapDataSaveWork").get().single().state.isFinished)

        // The file is deleted before the worker runs, so the lap the next manager loads must come
        // from the worker's save.
        File(app.filesDir, "lap_data.json").delete()
        val save = OneTimeWorkRequestBuilder<LapManager.LapDataSaveWorker>().build()
        workManager.enqueue(save)
        waitUntil { workManager.getWorkInfoById(save.id).get().state == WorkInfo.State.SUCCEEDED }

        // After onDestroy, getInstance builds a new manager, as the identity check shows, and that
        // one loads from the file.
        first.onDestroy()
        val next = LapManager.getInstance(app)
        assertTrue(next !== first)
        waitUntil { next.lapDataRecords.value.isNotEmpty() }
        assertEquals(listOf(1 to true), next.lapDataRecords.value.map { it.lap to it.featured })
    }

    @Test
    fun theBackgroundSaveInAFreshProcessKeepsTheStoredLaps() {
        // No LapManager exists yet here, and the save must still leave the one stored lap in the
        // file.
        LapDataRepository.getInstance(app).saveLapDataToFile(listOf(lap(1, 1_000, 12.0)))
        val workManager = WorkManager.getInstance(app)
        val save = OneTimeWorkRequestBuilder<LapManager.LapDataSaveWorker>().build()
        workManager.enqueue(save)
        waitUntil { workManager.getWorkInfoById(save.id).get().state == WorkInfo.State.SUCCEEDED }
        assertEquals(1, LapDataRepository.getInstance(app).loadLapData().size)
    }

    @Test
    fun aLapFileThatCannotBeReadIsNotOverwrittenByTheFirstSample() {
        val file = File(app.filesDir, "lap_data.json")
        LapDataRepository.getInstance(app).saveLapDataToFile(listOf(lap(1, 1_000, 12.0)))
        // Keeping half the text leaves the JSON unreadable; after a sample and some run time the
        // file must still hold exactly that half.
        val cutShort = file.readText().let { it.substring(0, it.length / 2) }
        file.writeText(cutShort)
        val lapManager = LapManager.getInstance(app)
        AppTestSupport.runFor(100)
        lapManager.processReceivedData(0, 1.0, 1.0, 1.0)
        AppTestSupport.runFor(200)
        assertEquals(cutShort, file.readText())
    }

    @Test
    fun pausingTheMainScreenWritesTheLapsAndResumingReloadsThem() {
        AppTestSupport.storeValidToken()
        LapDataRepository.getInstance(app).saveLapDataToFile(listOf(lap(1, 1_000, 12.0)))
        val screen = Robolectric.buildActivity(MainAppActivity::class.java).setup()
        val lapManager = LapManager.getInstance(app)
        waitUntil { lapManager.lapDataRecords.value.size == 1 }
        val file = File(app.filesDir, "lap_data.json")
        // Deleting the file first makes its existence after pause the proof that pausing wrote it.
        file.delete()
        screen.pause()
        assertTrue(file.exists())

        // An empty list saved before resume must empty lapDataRecords, showing that resume reloads
        // from the file.
        LapDataRepository.getInstance(app).saveLapDataToFile(emptyList())
        screen.resume()
        waitUntil { lapManager.lapDataRecords.value.isEmpty() }
    }

    @Test
    fun crashHandlerHandsTheExceptionOnToThePreviousHandler() {
        // The default handler is process-wide, so the original one is restored in finally even
        // when an assertion fails.
        val original = Thread.getDefaultUncaughtExceptionHandler()
        val received = mutableListOf<Throwable>()
        try {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> received.add(e) }
            (app as MyApplication).onCreate()
            val crash = IllegalStateException("boom")
            // The handler installed by onCreate must pass the very same exception object on to the
            // handler set before it, as assertSame checks.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CustomExceptionHandler)
            assertSame(crash, received.single())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
    }
}
