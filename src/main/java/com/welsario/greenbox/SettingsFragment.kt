/*
 * Shows and edits lap-timing, track and announcement settings kept in the LapManagerPrefs
 * preferences file, and offers logout. After the layout is inflated, onViewCreated binds the
 * views, fills them from the stored values through loadSettings and wires the two buttons. Saving
 * writes every field back in one editor batch. Logout asks the activity-scoped
 * AuthenticationViewModel to log out before restarting MainActivity in a fresh task.
 */
package com.welsario.greenbox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class SettingsFragment : Fragment() {

    // Lógica del temporizador
    private lateinit var minLapTimeEditText: EditText
    private lateinit var detectionTimeEditText: EditText

    // Datos de la pista
    private lateinit var driverEditText: EditText
    private lateinit var circuitEditText: EditText
    private lateinit var laneEditText: EditText
    private lateinit var carEditText: EditText

    // Configuraciones del Driver
    private lateinit var announceTimesSwitch: Switch
    private lateinit var saveButton: Button
    private lateinit var logoutButton: Button

    private lateinit var viewModel: AuthenticationViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Obtener ViewModel compartido con la actividad
        viewModel = ViewModelProvider(requireActivity()).get(AuthenticationViewModel::class.java)

        // Lógica del temporizador
        minLapTimeEditText = view.findViewById(R.id.minLapTimeEditText)
        detectionTimeEditText = view.findViewById(R.id.detectionTimeEditText)

        // Datos de la pista
        driverEditText = view.findViewById(R.id.driverEditText)
        circuitEditText = view.findViewById(R.id.circuitEditText)
        laneEditText = view.findViewById(R.id.laneEditText)
        carEditText = view.findViewById(R.id.carEditText)

        // Configuraciones del Driver
        announceTimesSwitch = view.findViewById(R.id.announceTimesSwitch)
        saveButton = view.findViewById(R.id.saveSettingsButton)
        logoutButton = view.findViewById(R.id.logoutButton)

        // Must run after all views are bound, since it writes into each lateinit field.
        loadSettings()

        saveButton.setOnClickListener {
            saveSettings()
        }

        logoutButton.setOnClickListener {
            viewModel.logout()
            navigateToLogin()
        }
    }

    private fun loadSettings() {
        // Defaults used when a key is absent are 10 and 2 for the timing floats, empty strings for
        // text, lane 0 and announcements on.
        val sharedPref = requireActivity().getSharedPreferences("LapManagerPrefs", Context.MODE_PRIVATE)

        // Lógica del temporizador
        minLapTimeEditText.setText(sharedPref.getFloat("minLapTime", 10f).toString())
        detectionTimeEditText.setText(sharedPref.getFloat("detectionTime", 2f).toString())

        // Datos de la pista
        driverEditText.setText(sharedPref.getString("driver", ""))
        circuitEditText.setText(sharedPref.getString("circuit", ""))
        laneEditText.setText(sharedPref.getInt("lane", 0).toString())
        carEditText.setText(sharedPref.getString("car", ""))

        // Configuraciones del Driver
        announceTimesSwitch.isChecked = sharedPref.getBoolean("isAudioAnnouncementEnabled", true)
    }

    private fun saveSettings() {
        val sharedPref = requireActivity().getSharedPreferences("LapManagerPrefs", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()

        // Lógica del temporizador
        editor.putFloat("minLapTime", minLapTimeEditText.text.toString().toFloatOrNull() ?: 10f)
        editor.putFloat("detectionTime", detectionTimeEditText.text.toString().toFloatOrNull() ?: 2f)

        // Datos de la pista
        editor.putString("driver", driverEditText.text.toString())
        editor.putString("circuit", circuitEditText.text.toString())
        editor.putInt("lane", laneEditText.text.toString().toIntOrNull() ?: 0)
        editor.putString("car", carEditText.text.toString())

        // Configuraciones del Driver
        editor.putBoolean("isAudioAnnouncementEnabled", announceTimesSwitch.isChecked)

        // apply() commits the batch in memory and writes to disk in the background, so
        // loadSettings sees the new values right away.
        editor.apply()

        Toast.makeText(context, "Settings saved", Toast.LENGTH_SHORT).show()
    }

    private fun navigateToLogin() {
        val intent = Intent(requireContext(), MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the task before MainActivity
        // starts, so Back cannot return to these settings.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        requireActivity().finish()
    }

}
