/*
 * Starts and binds a BLE service, makes sure Bluetooth is on and the needed runtime permissions
 * are granted, then runs a periodic scan whose advertised names fill a list where tapping a row
 * connects or disconnects. Control flows from onCreate (adapter and bind) to onServiceConnected,
 * which either asks the system to enable Bluetooth or checks permissions; onActivityResult and
 * onRequestPermissionsResult rejoin that same path, which ends in startPeriodicScan. The rows come
 * from deviceList, and connectedDevices decides which rows are green; both are changed only inside
 * runOnUiThread blocks or UI callbacks, and the adapter reflects them after notifyDataSetChanged.
 * onDestroy clears the PIN listener and unbinds.
 */
package com.welsario.greenbox

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class ConnectionFragment : Fragment() {

    companion object {
        private const val TAG = "ConnectionFragment"
        /**
         * REQUEST_ENABLE_BT is matched in onActivityResult and PERMISSION_REQUEST_CODE in
         * onRequestPermissionsResult, so the two codes must stay distinct.
         */
        private const val REQUEST_ENABLE_BT = 1
        private const val PERMISSION_REQUEST_CODE = 2
    }

    /**
     * Null until onServiceConnected runs, so every use goes through ?. and silently does nothing
     * before the bind completes.
     */
    private var bleService: BleService? = null
    private var serviceBound = false

    private lateinit var deviceListView: ListView
    /**
     * The adapter is built over this same list, so adding or removing names changes the rows only
     * after notifyDataSetChanged.
     */
    private val deviceList = mutableListOf<String>()
    private lateinit var deviceListAdapter: ArrayAdapter<String>

    private var isConnected = false
    /**
     * Set true only inside startPeriodicScan and never reset in this class, so after the first
     * scan onResume restarts scanning on every resume while bound.
     */
    private var isScanning = false
    private var connectedDeviceName: String? = null
    /**
     * A name in this set makes its row green and turns a tap into a disconnect instead of a
     * connect.
     */
    private val connectedDevices = mutableSetOf<String>()

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as BleService.LocalBinder
            bleService = binder.getService()
            serviceBound = true
            Log.d(TAG, "Service bound")

            // Set PIN request listener from BLEConnect after service is bound
            bleService?.bleConnect?.setPinRequestListener(pinRequestListener)

            // Now that the service is bound, you can proceed with Bluetooth checks
            val bluetoothManager =
                requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            // If the adapter is off, the system enable request is launched and its answer arrives
            // in onActivityResult with REQUEST_ENABLE_BT, which repeats this same check.
            if (bluetoothAdapter.isEnabled) {
                checkPermissionsAndStartScan()
            } else {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
            }
        }

        // The listener is detached before bleService is nulled; in the reverse order the ?. chain
        // would find nothing to clear.
        override fun onServiceDisconnected(name: ComponentName?) {
            // Remove PIN request listener
            bleService?.bleConnect?.setPinRequestListener(null)

            bleService = null
            serviceBound = false
            Log.d(TAG, "Service disconnected")
        }
    }

    // Define the PinRequestListener implementation
    private val pinRequestListener = object : BLEConnect.PinRequestListener {
        // Shows a numeric PIN dialog and answers the pending request through callback: the typed
        // text on Conectar, "" on Cancelar. The isAdded guard is needed because requireContext
        // throws once the fragment is detached.
        override fun onPinRequired(device: BluetoothDevice, callback: (String) -> Unit) {
            activity?.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                val builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
                builder.setTitle("Ingrese PIN")
                builder.setMessage("Ingrese el PIN para conectar a ${device.name ?: "dispositivo"}")

                val input = EditText(requireContext())
                // Only the keyboard is restricted; the text is not checked, so an empty entry
                // reaches callback as "", the same value Cancelar sends.
                input.inputType = android.text.InputType.TYPE_CLASS_NUMBER
                builder.setView(input)

                builder.setPositiveButton("Conectar") { _, _ ->
                    val pin = input.text.toString()
                    callback(pin)
                }
                builder.setNegativeButton("Cancelar") { dialog, _ ->
                    dialog.cancel()
                    callback("")
                }

                builder.show()
            }
        }

        // Retry reopens the PIN dialog with the same callback, so the pending request still
        // receives exactly one answer from whichever dialog ends the exchange.
        override fun onInvalidPin(device: BluetoothDevice, callback: (String) -> Unit) {
            activity?.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    .setTitle("PIN inválido")
                    .setMessage("El PIN ingresado es incorrecto. ¿Desea intentar nuevamente?")
                    .setPositiveButton("Reintentar") { _, _ ->
                        onPinRequired(device, callback)
                    }
                    .setNegativeButton("Cancelar") { _, _ ->
                        callback("")
                    }
                    .show()
            }
        }
    }


    /**
     * The adapter is created here rather than in onViewCreated so it and its list outlive view
     * recreation and exist before any scan callback posts a name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")

        deviceListAdapter =
            object : ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, deviceList) {
                // Colour and click listener are set on every call because convertView may be a
                // recycled row from another device. Example: with "Box1" in connectedDevices its
                // row is green and a tap calls disconnectFromDevice("Box1"); any other name is
                // transparent and a tap connects.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent)
                    val deviceName = getItem(position)

                    if (connectedDevices.contains(deviceName)) {
                        view.setBackgroundColor(Color.GREEN)
                        view.setOnClickListener { disconnectFromDevice(deviceName ?: "") }
                    } else {
                        view.setBackgroundColor(Color.TRANSPARENT)
                        view.setOnClickListener { connectToDevice(deviceName ?: "") }
                    }
                    return view
                }
            }

        // Starting the service before binding keeps it running after unbindService in onDestroy;
        // BIND_AUTO_CREATE creates it if the start has not happened yet.
        val intent = Intent(requireContext(), BleService::class.java)
        requireContext().startService(intent)
        requireContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_connection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        deviceListView = view.findViewById(R.id.deviceListView)
        // Reattaching the long-lived adapter restores the current rows on a new view without
        // rescanning.
        deviceListView.adapter = deviceListAdapter
    }

    override fun onResume() {
        super.onResume()
        // The first scan is started from the bind/permission path, so this only restarts a scan
        // that was running before a pause.
        if (serviceBound && isScanning) {
            startPeriodicScan()
        }
    }

    override fun onPause() {
        super.onPause()
        // Don't stop reconnection process
        if (bleService?.bleConnect?.isReconnecting() == true) {
            return
        }
        bleService?.bleScan?.stopPeriodicScan()
    }

    /**
     * Collects only the permissions still missing and requests them in one batch. On API 31+
     * scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT, below that ACCESS_FINE_LOCATION; API
     * 33+ also adds POST_NOTIFICATIONS. Example: a fresh install on API 33 requests SCAN, CONNECT
     * and POST_NOTIFICATIONS together.
     */
    private fun checkPermissionsAndStartScan() {
        Log.d(TAG, "Checking permissions")
        val permissionsNeeded = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsNeeded.add(Manifest.permission.BLUETOOTH_SCAN)
            }
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        if (permissionsNeeded.isNotEmpty()) {
            Log.d(TAG, "Requesting permissions: $permissionsNeeded")
            requestPermissions(
                permissionsNeeded.toTypedArray(),
                PERMISSION_REQUEST_CODE
            )
        } else {
            Log.d(TAG, "All permissions already granted, starting periodic scan")
            startPeriodicScan()
        }
    }

    /**
     * Does nothing if the service or its scanner is not available yet. The three callbacks handle
     * found, lost and error; each hops to the UI thread because the list it touches is read by the
     * adapter there.
     */
    private fun startPeriodicScan() {
        bleService?.bleScan?.let { bleScan ->
            Log.d(TAG, "Starting periodic scan")
            isScanning = true
            bleScan.startPeriodicScan(
                { advertisedName ->
                    activity?.runOnUiThread {
                        // Names are deduplicated, so repeated advertisements of "Box1" add one
                        // row; a lost callback removes it from both the list and connectedDevices,
                        // so a device that reappears is shown as not connected.
                        if (!deviceList.contains(advertisedName)) {
                            deviceList.add(advertisedName)
                            deviceListAdapter.notifyDataSetChanged()
                        }
                    }
                },
                { advertisedName ->
                    activity?.runOnUiThread {
                        deviceList.remove(advertisedName)
                        connectedDevices.remove(advertisedName)
                        deviceListAdapter.notifyDataSetChanged()
                    }
                },
                { errorCode ->
                    activity?.runOnUiThread {
                        Toast.makeText(
                            context,
                            "Escaneo fallido. Código de error: $errorCode",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            )
        }
    }

    /**
     * Connecting takes two steps: a scan targeted at deviceName yields the BluetoothDevice, then
     * the connect call reports success and name, which are applied on the UI thread. If the
     * service or either helper is missing, nothing happens and no message is shown.
     */
    private fun connectToDevice(deviceName: String) {
        bleService?.bleConnect?.let { bleConnect ->
            bleService?.bleScan?.let { bleScan ->
                Log.d(TAG, "Connecting to device: $deviceName")
                // Start scanning for the device to get BluetoothDevice
                bleScan.startScanForDevice(deviceName) { device ->
                    bleConnect.connectToDevice(device, deviceName) { success, name ->
                        activity?.runOnUiThread {
                            handleConnectionResult(success, name)
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates connectedDevices and the toast, then notifies the adapter so the row's colour and
     * tap action switch. A null name is stored as "" in the set.
     */
    fun handleConnectionResult(success: Boolean, deviceName: String?) {
        if (success) {
            Log.d(TAG, "Connected to device: $deviceName")
            isConnected = true
            connectedDevices.add(deviceName ?: "")
            connectedDeviceName = deviceName
            Toast.makeText(context, "Conectado a $deviceName", Toast.LENGTH_SHORT).show()
        } else {
            Log.e(TAG, "Failed to connect to device: $deviceName")
            isConnected = false
            connectedDevices.remove(deviceName ?: "")
            connectedDeviceName = null
            Toast.makeText(context, "No se pudo conectar a $deviceName", Toast.LENGTH_SHORT).show()
        }
        deviceListAdapter.notifyDataSetChanged()
    }

    private fun disconnectFromDevice(deviceName: String) {
        Log.d(TAG, "Disconnecting from device: $deviceName")
        bleService?.bleConnect?.disconnect(true)
        // Reuses the failure branch to clear the row's connected state, which also shows that
        // branch's "No se pudo conectar" toast.
        handleConnectionResult(false, deviceName)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial,
            // as does any single refused permission.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                Log.d(TAG, "All permissions granted, starting periodic scan")
                startPeriodicScan()
            } else {
                Log.e(TAG, "Permissions denied")
                Toast.makeText(
                    context,
                    "Permisos denegados. No se pueden escanear dispositivos BLE.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ENABLE_BT) {
            val bluetoothManager =
                requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            // The adapter state is read again instead of trusting resultCode, so Bluetooth turned
            // on by any route still leads to the permission check.
            if (bluetoothAdapter.isEnabled) {
                Log.d(TAG, "Bluetooth enabled, checking permissions")
                checkPermissionsAndStartScan()
            } else {
                Log.e(TAG, "Bluetooth not enabled")
                Toast.makeText(
                    context,
                    "El Bluetooth debe estar activado para escanear dispositivos.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        // Remove PIN request listener
        bleService?.bleConnect?.setPinRequestListener(null)

        // onCreate always binds, so the connection is released even before the service has
        // connected; otherwise it could still connect to this destroyed fragment.
        requireContext().unbindService(serviceConnection)
        serviceBound = false
    }
}
