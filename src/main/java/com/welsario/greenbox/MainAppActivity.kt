/*
 * Hosts the signed-in screen. On creation it checks the stored auth token through
 * AuthenticationManager. Only when a token exists and verifies does it set up the toolbar, a
 * four-page ViewPager2 driven by the bottom navigation, a periodic token recheck, a ViewModel
 * observer and a location permission request. Every failure path goes to handleInvalidToken, which
 * stops BleService, clears the session and restarts MainActivity in a new task. The recheck job is
 * kept in a field so onDestroy can cancel it, and LapManager is passed the resume and pause
 * events.
 */
package com.welsario.greenbox

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainAppActivity : AppCompatActivity() {

    /**
     * Assigned only in initializeUI, so they stay uninitialized when token verification fails.
     */
    private lateinit var viewPager: ViewPager2
    private lateinit var bottomNavigation: BottomNavigationView
    private lateinit var authManager: AuthenticationManager
    private lateinit var viewModel: AuthenticationViewModel
    /**
     * Handle to the periodic verification coroutine; it is null until startPeriodicTokenCheck runs
     * and is cancelled in onDestroy.
     */
    private var tokenCheckJob: Job? = null

    companion object {
        private const val TAG = "MainAppActivity"
        /**
         * Matched in onRequestPermissionsResult to tell this activity's location request apart
         * from other requests.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate called")

        authManager = AuthenticationManager(this)
        viewModel = ViewModelProvider(this)[AuthenticationViewModel::class.java]

        // The layout is set before the coroutine starts, so initializeUI can find its views once
        // verification succeeds.
        setContentView(R.layout.activity_main_app)

        // Funciones suspendidas dentro de corrutinas
        lifecycleScope.launch {
            // A missing token skips verifyToken and goes straight to logout.
            if (!authManager.hasAuthToken()) {
                Log.d(TAG, "Token invalid or not found, redirecting to login")
                handleInvalidToken()
                return@launch
            }
            // UI setup, rechecks, observing and the permission request run only after verifyToken
            // returns true, and in this order, inside the coroutine.
            if (authManager.verifyToken()) {
                Log.d(TAG, "Token valid, initializing UI")
                initializeUI()
                startPeriodicTokenCheck()
                observeViewModel()
                requestLocationPermission()
            } else {
                Log.d(TAG, "Token invalid or not found, redirecting to login")
                handleInvalidToken()
            }
        }
    }

    private fun initializeUI() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Obtener el número de versión
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName

        // Actualizar el texto en el TextView
        val toolbarVersion = findViewById<TextView>(R.id.toolbarVersion)
        toolbarVersion.text = "v$versionName"

        viewPager = findViewById(R.id.viewPager)
        bottomNavigation = findViewById(R.id.bottomNavigation)

        val adapter = ScreenSlidePagerAdapter(this)
        viewPager.adapter = adapter
        // Swiping is disabled, so pages change only through the bottom navigation listener.
        viewPager.isUserInputEnabled = false
        viewPager.offscreenPageLimit = 1  // Precargar una página a cada lado

        // Maps each menu item to a fixed page index that matches the adapter's positions 0 to 3.
        // Returning true marks any item as selected, including unmatched ones.
        bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_connection -> {
                    viewPager.currentItem = 0
                }
                R.id.navigation_live_data -> {
                    viewPager.currentItem = 1
                }
                R.id.navigation_history -> {
                    viewPager.currentItem = 2
                }
                R.id.navigation_settings -> {
                    viewPager.currentItem = 3
                }
            }
            true
        }
        Log.d(TAG, "UI initialized")
    }

// Función para verificar el token
    private fun startPeriodicTokenCheck() {
        tokenCheckJob = lifecycleScope.launch {
            // The first check waits a full 15 minutes (15 × 60 × 1000 = 900000 ms), because
            // onCreate has just verified the token.
            delay(15 * 60 * 1_000L) // 15 minutos en milisegundos
            while (true) {
                Log.d(TAG, "Performing periodic token check")
                if (!authManager.verifyToken()) {
                    Log.d(TAG, "Periodic check: Token invalid, redirecting to login")
                    handleInvalidToken()
                    // Ends the loop after logout; lifecycleScope also cancels the loop when the
                    // activity is destroyed.
                    break
                }
                delay(15 * 60 * 1_000L) // 15 minutos de espera
            }
        }
    }

// Función para observar el ViewModel
    private fun observeViewModel() {
        // The observer is bound to this activity's lifecycle, and any false value triggers the
        // same logout path as a failed token check.
        viewModel.isAuthenticated.observe(this) { isAuthenticated ->
            if (!isAuthenticated) {
                Log.d(TAG, "ViewModel reports user not authenticated, redirecting to login")
                handleInvalidToken()
            }
        }
    }
    private fun handleInvalidToken() {
        val bleService = Intent(this, BleService::class.java)
        stopService(bleService)

        authManager.clearSession()
        Log.d(TAG, "Session cleared, navigating to MainActivity")
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes this activity and the rest of its task, so back
        // navigation cannot return to the authenticated screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun requestLocationPermission() {
        val fineLocation = Manifest.permission.ACCESS_FINE_LOCATION

        if (ContextCompat.checkSelfPermission(this, fineLocation) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(fineLocation),
                LOCATION_PERMISSION_REQUEST_CODE
            )
        } else {
            Log.d(TAG, "Location permission already granted")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is cancelled, is treated as a denial;
            // either outcome is only logged.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Location permission granted")
            } else {
                Log.d(TAG, "Location permission denied")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LapManager.getInstance(this).onResume()
    }

    override fun onPause() {
        super.onPause()
        LapManager.getInstance(this).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The job is null when verification failed before startPeriodicTokenCheck ran, hence the
        // null-aware cancel.
        tokenCheckJob?.cancel()
        Log.d(TAG, "onDestroy called, token check job cancelled")
    }

    private inner class ScreenSlidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        /**
         * Four pages, one per navigation item; the else branch gives position 3 the
         * SettingsFragment.
         */
        override fun getItemCount(): Int = 4

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> ConnectionFragment()
                1 -> LiveDataFragment()
                2 -> HistoryFragment()
                else -> SettingsFragment()
            }
        }
    }
}
