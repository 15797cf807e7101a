/*
 * Each test starts from a fresh device with a valid stored token, a TrackSensor named GreenBox-1
 * that is not yet switched on, and the Connection page open on its device list. The helpers wait
 * rather than assert at once, because scan results, dialogs and GATT callbacks arrive through the
 * main looper and other threads. A row's green background marks the connected sensor, and
 * sensor.receivedPins records every PIN the sensor was sent, in order.
 */
package com.welsario.greenbox

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.welsario.greenbox.AppTestSupport.PIN
import com.welsario.greenbox.AppTestSupport.app
import com.welsario.greenbox.AppTestSupport.waitUntil
import com.welsario.greenbox.standin.TrackSensor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Connection page, connecting to the sensor stand-in with its PIN, and its samples. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private lateinit var sensor: TrackSensor
    private lateinit var main: MainAppActivity
    private lateinit var list: ListView

    @Before
    fun setUp() {
        AppTestSupport.startDevice()
        AppTestSupport.storeValidToken()
        sensor = TrackSensor("GreenBox-1", "00:11:22:33:44:55", PIN)
        main = AppTestSupport.openMainApp()
        list = AppTestSupport.openPage<ConnectionFragment>(main, R.id.navigation_connection)
            .requireView().findViewById(R.id.deviceListView)
    }

    /**
     * Reads the adapter's names in order, including rows not laid out.
     */
    private fun rows() = (0 until list.adapter.count).map { list.adapter.getItem(it) as String }

    /**
     * Waits for a laid-out row view with that text, since clicks and the background colour need
     * the view itself.
     */
    private fun row(name: String): TextView {
        var row: TextView? = null
        waitUntil {
            row = (0 until list.childCount).map { list.getChildAt(it) as TextView }.firstOrNull { it.text == name }
            row != null
        }
        return row!!
    }

    private fun isGreen(name: String) = (row(name).background as? ColorDrawable)?.color == Color.GREEN

    /**
     * Matches the dialog by title, so an older dialog still showing is not taken.
     */
    private fun latestDialog(title: String): AlertDialog {
        var dialog: Dialog? = null
        waitUntil {
            dialog = ShadowDialog.getLatestDialog()
            dialog?.isShowing == true && dialog!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title
        }
        return dialog as AlertDialog
    }

    private fun enterPin(pin: String) {
        val dialog = latestDialog("Ingrese PIN")
        findEditText(dialog.window!!.decorView)!!.setText(pin)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Searches the dialog's view tree depth-first and returns the first EditText found.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Switches the sensor on, taps its row once the scan lists it, and answers the PIN dialog.
     */
    private fun connectWithPin(pin: String) {
        sensor.switchOn()
        row(sensor.name).performClick()
        enterPin(pin)
    }

    @Test
    fun scanListsSensorsAndDropsOneThatIsLost() {
        val other = TrackSensor("GreenBox-2", "00:11:22:33:44:66", "000000")
        sensor.switchOn()
        other.switchOn()
        waitUntil { rows() == listOf("GreenBox-1", "GreenBox-2") }
        // The name goes once a whole scan period passes without seeing it.
        other.switchOff()
        waitUntil { rows() == listOf("GreenBox-1") }
    }

    @Test
    fun bluetoothOffAsksToSwitchItOn() {
        // Bluetooth is disabled before a second MainAppActivity opens, so that activity, not main,
        // is the one expected to ask.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val other = AppTestSupport.openMainApp()
        waitUntil { shadowOf(other).peekNextStartedActivityForResult()?.intent?.action == BluetoothAdapter.ACTION_REQUEST_ENABLE }
    }

    @Test
    fun failedScanShowsItsToast() {
        val scanner = BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner
        // Waits until the app has registered its scan, then fails every registered callback. The
        // toast shows 3 because that is SCAN_FAILED_INTERNAL_ERROR's code.
        waitUntil { shadowOf(scanner).scanCallbacks.isNotEmpty() }
        shadowOf(scanner).scanCallbacks.forEach { it.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR) }
        waitUntil { ShadowToast.getTextOfLatestToast() == "Escaneo fallido. Código de error: 3" }
    }

    @Test
    fun rightPinTurnsTheRowGreenAndIsStoredForTheNextConnection() {
        connectWithPin(PIN)
        waitUntil { isGreen("GreenBox-1") }
        assertTrue(sensor.isConnected())
        assertEquals(PIN, PinStorage(app).getPin("GreenBox-1"))

        // A tap on the connected row disconnects it.
        row("GreenBox-1").performClick()
        waitUntil { !isGreen("GreenBox-1") }
        assertFalse(sensor.isConnected())

        // An unchanged dialog count shows that the third connection sent the stored PIN from
        // onDescriptorWrite without asking.
        val dialogsBefore = ShadowDialog.getShownDialogs().size
        row("GreenBox-1").performClick()
        waitUntil { isGreen("GreenBox-1") }
        assertEquals(dialogsBefore, ShadowDialog.getShownDialogs().size)
        assertEquals(listOf(PIN, PIN), sensor.receivedPins)
    }

    @Test
    fun wrongPinBringsTheInvalidPinDialogAndRetry() {
        connectWithPin("111111")
        // A refused PIN removes the stored one and brings the invalid-PIN dialog; its positive
        // button leads back to PIN entry.
        latestDialog("PIN inválido").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        enterPin(PIN)
        waitUntil { isGreen("GreenBox-1") }
        assertEquals(listOf("111111", PIN), sensor.receivedPins)
    }

    @Test
    fun samplesReachLapManagerAndTheLiveDataPage() {
        connectWithPin(PIN)
        waitUntil { isGreen("GreenBox-1") }
        val live = AppTestSupport.openPage<LiveDataFragment>(main, R.id.navigation_live_data).requireView()
        // Sends five samples of 4 V, 1.5 A and 6 W with millis 0 to 400, 30 ms of real time apart.
        // 1.5 converts to Double exactly.
        repeat(5) {
            sensor.sendSample(it * 100L, 4.0f, 1.5f, 6.0f)
            AppTestSupport.runFor(30)
        }
        val lapManager = LapManager.getInstance(app)
        waitUntil { lapManager.dataHistory_v.value!!.size == 5 }
        assertEquals(1.5, lapManager.lastReceivedCurrent.value!!, 1e-6)
        val chart = live.findViewById<LineChart>(R.id.chart)
        waitUntil { (chart.data as LineData).dataSets[0].entries.isNotEmpty() }
        // The lap timer text leaving its zero value shows that the page updated from the samples.
        waitUntil { live.findViewById<TextView>(R.id.tvCurrentLap).text != "0.00 s" }
    }

    @Test
    fun lostLinkReconnectsWithTheStoredPin() {
        connectWithPin(PIN)
        waitUntil { isGreen("GreenBox-1") }
        // The isReconnecting check right after dropLink expects the loss to be handled before
        // dropLink returns. The retry follows the 2000 ms delay and sends the stored PIN, so no
        // dialog is needed.
        sensor.dropLink()
        val bleConnect = AppTestSupport.bleService.bleConnect
        assertTrue(bleConnect.isReconnecting())
        waitUntil { sensor.isConnected() }
        assertEquals(listOf(PIN, PIN), sensor.receivedPins)
        // finishAttempt(true) ends the reconnection, so isReconnecting turns false as the row goes
        // green again.
        waitUntil { isGreen("GreenBox-1") && !bleConnect.isReconnecting() }
    }

    @Test
    fun aPageClosedBeforeTheServiceConnectsIsNotCalledLater() {
        // Real binding, as on a device: a connection unbound before it connects is never called.
        System.setProperty("robolectric.bindRealServices", "true")
        // Clears the binding registered in startDevice, so bindService goes through real binding;
        // startDevice registers it again for the next test.
        shadowOf(app).setComponentNameAndServiceForBindService(null, null)
        try {
            val page = ConnectionFragment()
            main.supportFragmentManager.beginTransaction().add(page, "closed").commitNow()
            main.supportFragmentManager.beginTransaction().remove(page).commitNow()
            // Gives a late onServiceConnected time to arrive; the test passes when nothing throws.
            AppTestSupport.runFor(100)
        } finally {
            // Cleared in finally, so later tests keep the registered binder.
            System.clearProperty("robolectric.bindRealServices")
        }
    }
}
