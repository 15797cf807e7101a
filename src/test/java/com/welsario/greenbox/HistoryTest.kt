/*
 * Drives the History page and the lap details screen under Robolectric over three stored laps,
 * checking both what is shown and what is written back to the lap file. setUp stores the laps and
 * a token before the main screen opens, so the page has data on its first display. Each test reads
 * rows from the RecyclerView, acts through clicks on row views, and checks the effect on screen
 * and through LapDataRepository's loadLapData.
 */
package com.welsario.greenbox

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import com.welsario.greenbox.AppTestSupport.app
import com.welsario.greenbox.AppTestSupport.lap
import com.welsario.greenbox.AppTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The History page, the lap details screen and its comparison. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * The first list expected below, 13.500, 11.000, 12.345, is these laps in reverse order, and
     * only lap 2 starts featured.
     */
    private val laps = listOf(lap(1, 1_000_000, 12.345), lap(2, 2_000_000, 11.0, featured = true), lap(3, 3_000_000, 13.5))
    private lateinit var main: MainAppActivity
    private lateinit var page: View

    @Before
    fun setUp() {
        AppTestSupport.startDevice()
        AppTestSupport.storeValidToken()
        LapDataRepository.getInstance(app).saveLapDataToFile(laps)
        main = AppTestSupport.openMainApp()
        page = AppTestSupport.openPage<HistoryFragment>(main, R.id.navigation_history).requireView()
    }

    private val list get() = page.findViewById<RecyclerView>(R.id.historyRecyclerView)

    private fun shownTimes(): List<String> {
        // childCount only reaches itemCount once every row has been laid out; reading earlier
        // would give a short list.
        waitUntil { list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.lapTimeTextView).text.toString() }
    }

    private fun saved() = LapDataRepository.getInstance(app).loadLapData()

    @Test
    fun historyListsNewestFirstFiltersFeaturedAndPersistsStarAndDelete() {
        waitUntil { shownTimes() == listOf("13.500 s", "11.000 s", "12.345 s") }

        // Row 0 is lap 3. Starring it makes laps 2 and 3 featured, so the featured tab selected
        // next shows exactly those two, still newest first.
        list.getChildAt(0).findViewById<View>(R.id.starImageView).performClick()
        waitUntil { saved().single { it.lap == 3 }.featured }
        page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitUntil { shownTimes() == listOf("13.500 s", "11.000 s") }

        // Row 1 of the featured list is lap 2; deleting it also removes it from the file, leaving
        // laps 1 and 3.
        list.getChildAt(1).findViewById<View>(R.id.deleteImageView).performClick()
        waitUntil { shownTimes() == listOf("13.500 s") }
        assertEquals(listOf(1, 3), saved().map { it.lap })

        // Unstarring lap 3 leaves the featured tab with no laps, and the loading text is then
        // expected to show instead.
        list.getChildAt(0).findViewById<View>(R.id.starImageView).performClick()
        val loading = page.findViewById<TextView>(R.id.loadingText)
        waitUntil { loading.visibility == View.VISIBLE }
        assertEquals("Cargando Vueltas...", loading.text.toString())
    }

    @Test
    fun tappingALapOpensItsDetailsAndComparesWithAFeaturedLap() {
        waitUntil { shownTimes().size == 3 }
        // Child 2 is lap 1, the oldest, so the details asserted below are those of the 12.345 s
        // lap.
        list.getChildAt(2).performClick()
        // Under Robolectric the click only records the started intent; building an activity from
        // that intent is what runs LapDetailsActivity.
        val details = Robolectric.buildActivity(LapDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val text = { id: Int -> details.findViewById<TextView>(id).text.toString() }
        assertEquals("12.345", text(R.id.tvLapTime))
        assertEquals("Ana", text(R.id.tvDriver))
        assertEquals("Línea: 1", text(R.id.tvLane))
        assertEquals("1.00 s", text(R.id.tvStraightTime))
        assertEquals("0.31 mWh", text(R.id.tvEnergyConsumed))
        val chart = details.findViewById<LineChart>(R.id.combinedChart)
        assertEquals(100f, chart.data.dataSets[0].entries.maxOf { it.y }, 1e-4f)

        details.findViewById<View>(R.id.btnCompare).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val choices = dialog.findViewById<RecyclerView>(R.id.lapSelectionRecyclerView)
        // The dialog offers one lap, and picking it adds the 11.000 s lap, the only one stored as
        // featured, as a second line under each value.
        waitUntil { choices.childCount == 1 }
        choices.getChildAt(0).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("12.345\n11.000", text(R.id.tvLapTime))
        assertEquals("1.00 s\n2.00 s", text(R.id.tvStraightTime))
        assertEquals("0.31 mWh\n0.62 mWh", text(R.id.tvEnergyConsumed))
        assertEquals("Car 1\nCar 2", text(R.id.tvCar))
        assertEquals(4, chart.data.dataSets.size)

        details.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(details.isFinishing)
    }
}
