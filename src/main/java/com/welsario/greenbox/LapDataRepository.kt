/*
 * A process-wide singleton that writes the whole lap list to one file on each save and parses it
 * back on each load. There is no in-memory copy, so every load reads the file.
 */
package com.welsario.greenbox

import android.content.Context
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Keeps the lap list as one JSON file in the app's files folder, written and read with
 * createCustomGson so that ids and dates go through their adapters.
 */
class LapDataRepository private constructor(context: Context) {
    companion object {
        private const val FILE_NAME = "lap_data.json"
        @Volatile
        private var instance: LapDataRepository? = null

        /**
         * Double-checked locking on the companion. Only the application context is kept, so the
         * instance never holds an activity.
         */
        fun getInstance(context: Context): LapDataRepository = instance ?: synchronized(this) {
            instance ?: LapDataRepository(context.applicationContext).also { instance = it }
        }
    }

    private val file = File(context.filesDir, FILE_NAME)
    private val gson = createCustomGson()
    /**
     * The TypeToken keeps the element type, so Gson builds LapData objects rather than maps.
     */
    private val lapListType = object : TypeToken<List<LapData>>() {}.type

    @Synchronized
    fun saveLapDataToFile(laps: List<LapData>) {
        file.writeText(gson.toJson(laps, lapListType))
    }

    /**
     * No file yet loads as an empty list.
     */
    @Synchronized
    fun loadLapData(): List<LapData> {
        if (!file.exists()) return emptyList()
        // Gson gives null for an empty file, so that also loads as an empty list.
        return gson.fromJson<List<LapData>>(file.readText(), lapListType) ?: emptyList()
    }

    /**
     * Releases the shared instance, so the next getInstance starts a fresh one.
     */
    fun onDestroy() {
        // Uses the same lock as getInstance, and only the current shared instance clears the
        // field.
        synchronized(Companion) {
            if (instance === this) instance = null
        }
    }
}
