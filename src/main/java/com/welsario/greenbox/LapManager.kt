/*
 * Turns a live stream of voltage, current and power samples into timed laps and keeps the list of
 * saved laps. Each processReceivedData call appends the samples to three history lists and runs
 * checkVoltage, which starts a lap once the voltage stays near its running peak for the detection
 * time. When a later crossing comes after at least the minimum lap time, it builds a LapData from
 * the samples in that interval. It also checks the fastest lap, speaks the time, appends the
 * record and writes the whole list through the repository. History and fastest-lap values are set
 * by coroutines posted to the main thread, so reads made straight after a sample may not include
 * it yet.
 */
package com.welsario.greenbox

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One instance per process, shared by the UI and the background save worker; the constructor is
 * private so every caller goes through getInstance.
 */
class LapManager private constructor(internal val context: Context) {
    companion object {
        private const val TAG = "LapManager"
        private const val WORK_NAME = "LapDataSaveWork"
        @Volatile
        private var instance: LapManager? = null

        /**
         * Double-checked locking on the volatile field, so only the first caller builds the
         * manager. The application context is kept rather than the caller's, so no Activity is
         * held for the life of the process.
         */
        fun getInstance(context: Context): LapManager = instance ?: synchronized(this) {
            instance ?: LapManager(context.applicationContext).also { instance = it }
        }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; onDestroy cancels the
     * whole scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    private lateinit var wakeLock: PowerManager.WakeLock

    /**
     * Throttle for the save triggered from processReceivedData. Because lastSaveTime starts at 0,
     * the first sample after construction always triggers a save.
     */
    private val saveInterval = 30000L // 30 segundos en milisegundos
    private var lastSaveTime = 0L

    /**
     * Read from preferences on every access, so a changed setting applies from the next sample
     * without rebuilding the manager; default 10 s.
     */
    private val minLapTime: Double
        get() = context.getSharedPreferences("LapManagerPrefs", Context.MODE_PRIVATE)
            .getFloat("minLapTime", 10f).toDouble()

    /**
     * Seconds the voltage must stay at or above the margin before a crossing counts; default 2 s,
     * also read on every access.
     */
    private val detectionTime: Double
        get() = context.getSharedPreferences("LapManagerPrefs", Context.MODE_PRIVATE)
            .getFloat("detectionTime", 2f).toDouble()

    private var textToSpeech: TextToSpeech? = null
    /**
     * True until the first crossing, which only starts timing and produces no LapData.
     */
    internal var firstLap = true
    /**
     * Start of the lap in progress; null before the first crossing.
     */
    internal var lastLapTime: Date? = null
    /**
     * When the current run at or above the margin began; set back to null whenever the voltage
     * drops below it or a crossing is accepted.
     */
    internal var voltageExceededStartTime: Date? = null
    /**
     * Running peak voltage with a floor of 3.5; the lap margin is derived from it.
     */
    internal var maxVoltage: Double = 3.5
    /**
     * Last time an idle period sent maxVoltage back to 3.5. It limits those resets to one per 2 ×
     * minLapTime.
     */
    internal var lastResetTime: Date? = null
    internal var isProcessingLap = false
    private var isPaused = false

    internal val repository = LapDataRepository.getInstance(context)
    /**
     * Fraction below the peak still counted as a crossing: with a peak of 3.5 the margin is 3.5 ×
     * 0.8 = 2.8.
     */
    private val voltageMargin = 0.2 // 20% debajo del máximo

    internal val _currentFastestLap = MutableLiveData<LapData?>()
    val currentFastestLap: LiveData<LapData?> = _currentFastestLap
    internal val _fastestLapStartTime = MutableLiveData<Date?>()
    val fastestLapStartTime: LiveData<Date?> = _fastestLapStartTime

    internal val _dataHistory_v = MutableLiveData<List<DataPoint>>(emptyList())
    val dataHistory_v: LiveData<List<DataPoint>> = _dataHistory_v

    internal val _lapTimes = MutableLiveData<List<Date>>(emptyList())
    val lapTimes: LiveData<List<Date>> = _lapTimes

    internal val _dataHistory_a = MutableLiveData<List<DataPoint>>(emptyList())
    val dataHistory_a: LiveData<List<DataPoint>> = _dataHistory_a

    internal val _dataHistory_w = MutableLiveData<List<DataPoint>>(emptyList())
    val dataHistory_w: LiveData<List<DataPoint>> = _dataHistory_w

    internal val _lapDataRecords = MutableStateFlow<List<LapData>>(emptyList())
    val lapDataRecords: StateFlow<List<LapData>> = _lapDataRecords.asStateFlow()

    internal val _currentLapTime = MutableLiveData<Double>(0.0)
    val currentLapTime: LiveData<Double> = _currentLapTime

    init {
        Log.d(TAG, "LapManager initialized. Initial dataHistory_v size: ${_dataHistory_v.value?.size ?: 0}")
        initTextToSpeech()
        loadLapData()
        setupBackgroundWork()
    }

    private fun acquireWakeLock() {
        // Each call creates a new lock object and stores it in the lateinit field. The timed
        // acquire releases itself after ten minutes even if no release call is made.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GreenBox:LapManager")
        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/)
    }

    private fun initTextToSpeech() {
        // The engine is built asynchronously. Language, pitch and rate are applied only once the
        // callback reports something other than ERROR, so announcements made before that use the
        // engine defaults.
        textToSpeech = TextToSpeech(context) { status ->
            if (status != TextToSpeech.ERROR) {
                textToSpeech?.apply {
                    language = Locale("es", "ES")
                    setPitch(1.0f)
                    setSpeechRate(1.0f)
                }
            } else {
                Log.e(TAG, "Error initializing TextToSpeech")
            }
        }
    }

    /**
     * Until the saved laps have been read, the in-memory list is not the stored one, so the file
     * is left as it is.
     */
    @Volatile
    private var lapDataLoaded = false

    /**
     * Reached from the background worker, the 30 s throttle in processReceivedData and onPause. It
     * writes the full in-memory list, replacing whatever the repository holds.
     */
    internal fun saveLapDataToFile() {
        if (lapDataLoaded) repository.saveLapDataToFile(_lapDataRecords.value ?: emptyList())
    }

    /**
     * Battery-not-low is explicitly not required, so the periodic save also runs on low battery.
     */
    private fun setupBackgroundWork() {
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(false)
            .build()

        // WorkManager runs this at most every 15 minutes. A failed attempt is retried after a
        // delay that grows linearly from 10 s.
        val saveWorkRequest = PeriodicWorkRequestBuilder<LapDataSaveWorker>(15, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10, TimeUnit.SECONDS
            )
            .build()

        // REPLACE means each new LapManager construction cancels and re-enqueues the unique
        // periodic job under the same name.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.REPLACE,
                saveWorkRequest
            )
    }

    /**
     * Runs in WorkManager's process context. getInstance builds the manager if none exists, which
     * also starts text-to-speech, loads laps and re-enqueues this work.
     */
    class LapDataSaveWorker(
        context: Context,
        params: WorkerParameters
    ) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result {
            return try {
                getInstance(applicationContext).saveLapDataToFile()
                Result.success()
            } catch (e: Exception) {
                Log.e(TAG, "Error in background save: ${e.message}")
                // runAttemptCount starts at 0, so attempts 0, 1 and 2 ask for a retry and the
                // fourth failure ends the run as failed.
                if (runAttemptCount < 3) {
                    Result.retry()
                } else {
                    Result.failure()
                }
            }
        }
    }

    fun processReceivedData(millis: Long, voltage: Double, current: Double, power: Double) {
        // While paused, samples are dropped entirely: no history, no lap detection and no save.
        if (isPaused) return
        // Samples are stamped with the device clock at arrival, and all three share the same
        // timestamp so they can be filtered together per lap.
        val now = Date()

        val voltagePoint = DataPoint(time = now, millis = now.time, value = voltage)
        val currentPoint = DataPoint(time = now, millis = now.time, value = current)
        val powerPoint = DataPoint(time = now, millis = now.time, value = power)

        // The history update is posted to the main thread, while checkVoltage runs synchronously
        // on the calling thread with the new voltage.
        updateLiveData(voltagePoint, currentPoint, powerPoint)
        checkVoltage(voltage, now)

        updateCurrentLapTime()

        _lastReceivedVoltage.postValue(voltage)
        _lastReceivedCurrent.postValue(current)
        _lastReceivedPower.postValue(power)

        // Example: a sample at 35 000 ms after a save at 4 000 ms gives 31 000 ≥ 30 000, so a save
        // is launched on IO and the clock moves to 35 000.
        if (now.time - lastSaveTime >= saveInterval) {
            lastSaveTime = now.time
            Log.d(TAG, "Datos guardados: tiempo=$now, voltaje=$voltage, corriente=$current, potencia=$power")
            coroutineScope.launch(Dispatchers.IO) {
                saveLapDataToFile()
            }
        }
    }

    /**
     * Replaces each list with a new one that has the point appended, so observers get a fresh list
     * value each time. The lists keep growing until resetDataHistory clears them at a lap.
     */
    private fun updateLiveData(voltagePoint: DataPoint, currentPoint: DataPoint, powerPoint: DataPoint) {
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                _dataHistory_v.value = (_dataHistory_v.value ?: emptyList()) + voltagePoint
                _dataHistory_a.value = (_dataHistory_a.value ?: emptyList()) + currentPoint
                _dataHistory_w.value = (_dataHistory_w.value ?: emptyList()) + powerPoint
            }
        }
    }



    private val _lastReceivedVoltage = MutableLiveData<Double>(0.0)
    val lastReceivedVoltage: LiveData<Double> = _lastReceivedVoltage
    private val _lastReceivedCurrent = MutableLiveData<Double>(0.0)
    val lastReceivedCurrent: LiveData<Double> = _lastReceivedCurrent
    private val _lastReceivedPower = MutableLiveData<Double>(0.0)
    val lastReceivedPower: LiveData<Double> = _lastReceivedPower

    /**
     * Decides lap crossings from one voltage sample. The steps run in this order: idle reset of
     * the peak, peak update, then margin test against the margin computed at entry.
     */
    private fun checkVoltage(voltage: Double, now: Date) {
        // Uses the peak as it was before this sample. With peak 3.5 and a sample of 4.0, this
        // sample is tested against 2.8; the next is tested against 4.0 × 0.8 = 3.2.
        val marginVoltage = maxVoltage * (1 - voltageMargin)
        Log.d(TAG, "Check Voltage - Value: $voltage, MaxVoltage: $maxVoltage, MarginVoltage: $marginVoltage")
        Log.d(TAG, "Times - Now: $now, LastLap: $lastLapTime, ExceededStart: $voltageExceededStartTime")

        // If no lap has been accepted for 2 × minLapTime (20 s by default), the peak falls back to
        // 3.5 so a lower voltage can trigger crossings again. Before the first lap, lastLapTime is
        // null and this is skipped.
        lastLapTime?.let { lastLap ->
            if (now.time - lastLap.time >= 2 * minLapTime * 1000) {
                lastResetTime?.let { resetTime ->
                    if (now.time - resetTime.time >= 2 * minLapTime * 1000) {
                        maxVoltage = 3.5
                        lastResetTime = now // Actualizar el último reinicio
                    }
                } ?: run {
                    maxVoltage = 3.5
                    lastResetTime = now
                }
            }
        }

        // The peak only rises, and only from samples of at least 3.5.
        if (voltage > maxVoltage && voltage >= 3.5) {
            maxVoltage = voltage
        }

        // The first sample at or above the margin only records the start of the run; a crossing is
        // decided on later samples.
        if (voltage >= marginVoltage) {
            if (voltageExceededStartTime == null) {
                voltageExceededStartTime = now
            } else {
                val timeExceeded = now.time - voltageExceededStartTime!!.time
                // With detectionTime 2 the run must last 2000 ms. On the very first lap, any
                // second consecutive sample at or above the margin is enough.
                if (timeExceeded >= detectionTime * 1000 || firstLap) {
                    if (firstLap) {
                        val currentTimes = _lapTimes.value ?: emptyList()
                        _lapTimes.postValue(currentTimes + now)
                        lastLapTime = now
                        firstLap = false
                        voltageExceededStartTime = null
                        Log.d(TAG, "Primera vuelta iniciada")
                        return
                    }

                    lastLapTime?.let { lastLap ->
                        if (now.time - lastLap.time >= minLapTime * 1000) {
                            // Duration in seconds; for example, 12 345 ms between starts gives
                            // 12.345.
                            val duration = (now.time - lastLap.time) / 1000.0
                            val currentTimes = _lapTimes.value ?: emptyList()
                            _lapTimes.postValue(currentTimes + now)
                            Log.d(TAG, "Vuelta completada. Duración: $duration")

                            // Guardar los puntos de telemetría para esta vuelta específica
                            val vPoints = _dataHistory_v.value?.filter {
                                it.time >= lastLap && it.time <= now
                            } ?: emptyList()
                            val aPoints = _dataHistory_a.value?.filter {
                                it.time >= lastLap && it.time <= now
                            } ?: emptyList()
                            val wPoints = _dataHistory_w.value?.filter {
                                it.time >= lastLap && it.time <= now
                            } ?: emptyList()

                            Log.d(TAG, "Puntos de telemetría guardados - V: ${vPoints.size}, A: ${aPoints.size}, W: ${wPoints.size}")

                            // createLapData filters the histories again by the same interval and
                            // reads lap details and parameters from it.
                            val lapData = createLapData(lastLap, now, duration)

                            val isNewFastestLap = isNewFastestLap(lapData)
                            announceLapTime(duration, isNewFastestLap)
                            saveLapData(lapData)

                            // The crossing that ends this lap is also the start of the next one.
                            lastLapTime = now
                            voltageExceededStartTime = null

                            // Limpiar los datos de telemetría para la siguiente vuelta
                            resetDataHistory()
                            // Reiniciar el voltaje máximo
                            maxVoltage = 3.5
                        }
                    }
                }
            }
        } else {
            if (voltageExceededStartTime != null) {
                Log.d(TAG, "Resetting voltage detection - Value below margin")
            }
            // Dropping below the margin at any point restarts the detection run.
            voltageExceededStartTime = null
        }
    }

    /**
     * Seconds since the last entry in lapTimes, or 0.0 before any lap; not updated while
     * isProcessingLap is set.
     */
    private fun updateCurrentLapTime() {
        if (!isProcessingLap) {
            val currentTime = Date()
            val lastLap = _lapTimes.value?.lastOrNull()
            val lapTime = lastLap?.let { (currentTime.time - it.time) / 1000.0 } ?: 0.0
            _currentLapTime.postValue(lapTime)
        }
    }

    /**
     * The setting defaults to enabled. The time is formatted to two decimals with the default
     * locale (12.3456 becomes 12.35). QUEUE_FLUSH drops anything still being spoken, so only the
     * latest announcement is heard.
     */
    internal fun announceLapTime(duration: Double, isNewFastestLap: Boolean) {
        if (context.getSharedPreferences("LapManagerPrefs", Context.MODE_PRIVATE).getBoolean("isAudioAnnouncementEnabled", true)) {
            val message = if (isNewFastestLap) {
                "Vuelta rápida ${"%.2f".format(duration)}"
            } else {
                "${"%.2f".format(duration)}"
            }
            textToSpeech?.speak(message, TextToSpeech.QUEUE_FLUSH, null, "lap_time")
        }
    }

    /**
     * Same steps as the first-lap branch of checkVoltage: record the start, clear the detection
     * run and leave first-lap mode.
     */
    private fun processFirstLap(now: Date) {
        val currentTimes = _lapTimes.value ?: emptyList()
        _lapTimes.postValue(currentTimes + now)
        lastLapTime = now
        firstLap = false
        voltageExceededStartTime = null
        Log.d(TAG, "Primera vuelta iniciada")
    }

    /**
     * isProcessingLap allows only one completion at a time. It is cleared in finally, so an
     * exception inside the block still releases it.
     */
    private fun processLapCompletion(now: Date) {
        if (isProcessingLap) {
            Log.d(TAG, "Already processing lap, skipping")
            return
        }
        isProcessingLap = true
        coroutineScope.launch {
            try {
                lastLapTime?.let { lapStartTime ->
                    val duration = (now.time - lapStartTime.time) / 1000.0
                    val currentTimes = _lapTimes.value ?: emptyList()
                    _lapTimes.postValue(currentTimes + now)
                    val lapData = createLapData(lapStartTime, now, duration)
                    announceLapTime(duration, isNewFastestLap(lapData))
                    saveLapData(lapData)
                    lastLapTime = now
                    voltageExceededStartTime = null
                    resetDataHistory()
                    maxVoltage = 3.5
                }
            } finally {
                isProcessingLap = false
            }
        }
    }

    /**
     * Samples on both boundaries are included. The lap number is the size of lapTimes as read at
     * this moment.
     */
    internal fun createLapData(lapStartTime: Date, now: Date, duration: Double): LapData {
        val vPoints = _dataHistory_v.value?.filter { it.time >= lapStartTime && it.time <= now } ?: emptyList()
        val aPoints = _dataHistory_a.value?.filter { it.time >= lapStartTime && it.time <= now } ?: emptyList()
        val wPoints = _dataHistory_w.value?.filter { it.time >= lapStartTime && it.time <= now } ?: emptyList()

        // Obtener los datos de detalle guardados
        val sharedPrefs = context.getSharedPreferences("LapManagerPrefs", Context.MODE_PRIVATE)
        // Missing string preferences are read as empty, and a lane of 0 counts as unset.
        val savedDriver = sharedPrefs.getString("driver", "") ?: ""
        val savedCircuit = sharedPrefs.getString("circuit", "") ?: ""
        val savedLane = sharedPrefs.getInt("lane", 0)
        val savedCar = sharedPrefs.getString("car", "") ?: ""

        // Crear LapDetail sólo si al menos uno de los campos tiene valor
        val lapDetail = if (savedDriver.isNotEmpty() || savedCircuit.isNotEmpty() ||
            savedLane != 0 || savedCar.isNotEmpty()) {
            LapDetail(
                driver = savedDriver,
                circuit = savedCircuit,
                lane = savedLane,
                car = savedCar
            )
        } else {
            null
        }

        val lapParameters = calculateLapParameters(vPoints, aPoints, wPoints)

        return LapData(
            lap = _lapTimes.value?.size ?: 0,
            startTime = lapStartTime,
            time = duration,
            telemetry_v = vPoints,
            telemetry_a = aPoints,
            telemetry_w = wPoints,
            detail = lapDetail,
            parameters = lapParameters
        )
    }

    /**
     * True when there is no fastest lap yet, or when this lap started after the stored one and is
     * strictly shorter. A lap that started at or before the stored start is never counted as
     * faster. The stored values are written later on the main thread.
     */
    internal fun isNewFastestLap(lapData: LapData): Boolean {
        synchronized(this) {
            return when {
                _currentFastestLap.value == null -> {
                    coroutineScope.launch {
                        withContext(Dispatchers.Main) {
                            _currentFastestLap.value = lapData
                            _fastestLapStartTime.value = lapData.startTime
                        }
                    }
                    true
                }
                // If no start time has been stored, the shorter-time test is applied without the
                // start-time check.
                _fastestLapStartTime.value == null || lapData.startTime > _fastestLapStartTime.value!! -> {
                    if (lapData.time < _currentFastestLap.value!!.time) {
                        coroutineScope.launch {
                            withContext(Dispatchers.Main) {
                                _currentFastestLap.value = lapData
                                _fastestLapStartTime.value = lapData.startTime
                            }
                        }
                        true
                    } else {
                        false
                    }
                }
                else -> false
            }
        }
    }

    internal fun calculateLapParameters(
        vPoints: List<DataPoint>,
        aPoints: List<DataPoint>,
        wPoints: List<DataPoint>
    ): LapParameters {
        // If any of the three series is empty, every parameter is 0.0.
        if (vPoints.isEmpty() || aPoints.isEmpty() || wPoints.isEmpty()) {
            return LapParameters(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
        }

        val maxVoltage = vPoints.maxByOrNull { it.value }?.value ?: 0.0
        val maxCurrent = aPoints.maxByOrNull { it.value }?.value ?: 0.0
        val avgCurrent = aPoints.map { it.value }.average()

        // Each interval is credited to the sample that ends it. With samples 4.0, 3.0, 3.3 at 100
        // ms apart, the peak is 4.0 and the threshold 3.2, so only the last interval counts: 0.1
        // s.
        val timeAboveVoltageTh = vPoints.zipWithNext { a, b ->
            val timeSeconds = (b.time.time - a.time.time) / 1000.0
            if (b.value >= maxVoltage * 0.80) timeSeconds else 0.0
        }.sum()

        // Time whose ending sample is at or below the fixed 3.5 V level, stored as brakeTime.
        val timeBelowVoltageTh = vPoints.zipWithNext { a, b ->
            val timeSeconds = (b.time.time - a.time.time) / 1000.0
            if (b.value <= 3.5) timeSeconds else 0.0
        }.sum()

        // Longest unbroken run of intervals at or above 80% of the lap peak. A run is only
        // recorded when a lower sample ends it.
        var longestTimeAboveVoltageTh = 0.0
        var currentStreak = 0.0
        vPoints.zipWithNext { a, b ->
            val timeSeconds = (b.time.time - a.time.time) / 1000.0
            if (b.value >= maxVoltage * 0.80) {
                currentStreak += timeSeconds
            } else {
                if (currentStreak > longestTimeAboveVoltageTh) {
                    longestTimeAboveVoltageTh = currentStreak
                }
                currentStreak = 0.0
            }
        }
        // The detection time is added, as the comment says. With the default of 2, a 0 s streak is
        // reported as 2 s.
        longestTimeAboveVoltageTh += detectionTime // Ajustar por el tiempo de detección

        // Energía en Wh: voltaje y corriente de cada muestra por el intervalo desde la anterior
        var energyConsumption = 0.0
        // Pairs the voltage and current samples by index, using the voltage timestamps for the
        // interval. Example: 12 V × 2 A over 0.5 s adds 12 / 3600 ≈ 0.0033 Wh.
        for (i in 1 until vPoints.size) {
            val timeSeconds = (vPoints[i].time.time - vPoints[i - 1].time.time) / 1000.0
            val power = vPoints[i].value * aPoints[i].value
            energyConsumption += (power * timeSeconds) / 3600
        }

        return LapParameters(
            maxVoltage = maxVoltage,
            straightTime = timeAboveVoltageTh,
            brakeTime = timeBelowVoltageTh,
            mainStraightTime = longestTimeAboveVoltageTh,
            energyConsumed = energyConsumption,
            peakCurrent = maxCurrent,
            averageCurrent = avgCurrent
        )
    }

    /**
     * Posted to the main thread, so it runs after history appends already queued there.
     */
    internal fun resetDataHistory() {
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                _dataHistory_v.value = emptyList()
                _dataHistory_a.value = emptyList()
                _dataHistory_w.value = emptyList()
            }
        }
    }

    /**
     * Emits the new list first so observers see the lap at once, then writes the whole list on IO.
     * This write does not check lapDataLoaded.
     */
    private fun saveLapData(lapData: LapData) {
        coroutineScope.launch {
            val updatedList = _lapDataRecords.value + lapData
            _lapDataRecords.emit(updatedList)

            withContext(Dispatchers.IO) {
                repository.saveLapDataToFile(updatedList)
            }
        }
    }

    /**
     * Shortest lap by time; null when there are no laps.
     */
    fun getBestLap(): LapData? = _lapDataRecords.value.minByOrNull { it.time }

    /**
     * 0.0 when there are no laps, rather than the NaN that average gives on an empty list.
     */
    fun getAverageLapTime(): Double = _lapDataRecords.value.takeIf { it.isNotEmpty() }?.map { it.time }?.average() ?: 0.0

    /**
     * Kotlin's average returns NaN for an empty list, so a lap with no samples yields NaN in each
     * slot.
     */
    fun getLapStatistics(lap: LapData): Triple<Double, Double, Double> {
        val avgV = lap.telemetry_v.map { it.value }.average()
        val avgA = lap.telemetry_a.map { it.value }.average()
        val avgW = lap.telemetry_w.map { it.value }.average()
        return Triple(avgV, avgA, avgW)
    }

    /**
     * Each series with no samples reports 0.0.
     */
    fun getLapMaxValues(lap: LapData): Triple<Double, Double, Double> {
        val maxV = lap.telemetry_v.maxByOrNull { it.value }?.value ?: 0.0
        val maxA = lap.telemetry_a.maxByOrNull { it.value }?.value ?: 0.0
        val maxW = lap.telemetry_w.maxByOrNull { it.value }?.value ?: 0.0
        return Triple(maxV, maxA, maxW)
    }

    fun checkLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * On success the stored laps replace the in-memory list and saves are allowed from then on. On
     * failure the flag keeps its value, so a manager that never loaded writes nothing through
     * saveLapDataToFile.
     */
    private fun loadLapData() {
        coroutineScope.launch {
            try {
                val laps = repository.loadLapData()

                withContext(Dispatchers.Main) {
                    _lapDataRecords.value = laps
                    lapDataLoaded = true
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load lap data: ${e.message}")
            }
        }
    }

    /**
     * Clears only the fastest-lap marker; the stored laps are kept.
     */
    fun resetFastestLap() {
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                _currentFastestLap.value = null
                _fastestLapStartTime.value = null
            }
            Log.d(TAG, "Fastest lap reset")
        }
    }

    /**
     * Blocks the calling thread until the save on IO finishes.
     */
    @Throws(InterruptedException::class)
    fun onPause() {
        isPaused = true
        runBlocking {
            withContext(Dispatchers.IO) {
                saveLapDataToFile()
            }
        }
    }

    /**
     * Matches by id and writes the whole updated list.
     */
    fun toggleFeatured(lap: LapData) {
        coroutineScope.launch {
            val updatedList = _lapDataRecords.value.map {
                if (it.id == lap.id) it.copy(featured = !it.featured) else it
            }
            _lapDataRecords.emit(updatedList)

            withContext(Dispatchers.IO) {
                repository.saveLapDataToFile(updatedList)
            }
        }
    }

    /**
     * Removes every record with that id, then writes the remaining list.
     */
    fun deleteLap(lap: LapData) {
        coroutineScope.launch {
            val updatedList = _lapDataRecords.value.filterNot { it.id == lap.id }
            _lapDataRecords.emit(updatedList)

            withContext(Dispatchers.IO) {
                repository.saveLapDataToFile(updatedList)
            }
        }
    }

    /**
     * Clears the laps, the lap start times and the fastest lap on the main thread, then writes an
     * empty list.
     */
    fun resetLapData() {
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                _lapDataRecords.value = emptyList()
                _lapTimes.value = emptyList()
                _currentFastestLap.value = null
                _fastestLapStartTime.value = null
            }

            withContext(Dispatchers.IO) {
                repository.saveLapDataToFile(emptyList())
            }
        }
    }

    /**
     * Reloads from the repository, replacing the in-memory list with what was last written.
     */
    fun onResume() {
        isPaused = false
        loadLapData()
    }

    fun onDestroy() {
        // Cancelling the scope also cancels any save still in progress. The shared instance is
        // released too, so the next getInstance starts a working manager.
        coroutineScope.cancel()
        textToSpeech?.shutdown()
        repository.onDestroy()
        // Locks the same companion object as getInstance. The identity check keeps a newer
        // instance from being cleared by an old one.
        synchronized(Companion) {
            if (instance === this) instance = null
        }
    }
}
