/*
 * Uploads one lap, passed to the worker as JSON, to the server's /laps endpoint as a form field,
 * and returns the server's share code as output data. Work runs on the IO dispatcher, and a bearer
 * token from the session manager must be present before the request is sent. Missing input, a
 * missing token, a non-2xx status, a missing or non-string shareCode, or an IOException each end
 * in Result.failure, so WorkManager does not retry.
 */
package com.welsario.greenbox

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

class LapDataApiWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Uses the UUID and Date adapters so LapData fields parse from the custom JSON format.
     */
    private val gson = createCustomGson()
    private val authManager = AuthenticationManager(context)

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Retrieve the lap data from the input
        val lapDataJson = inputData.getString(KEY_LAP_DATA) ?: return@withContext Result.failure()
        val lapData = gson.fromJson(lapDataJson, LapData::class.java)

        // Send it to the API
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
        // The caller's JSON string is sent unchanged as the single form field lapData.
        val formBody = FormBody.Builder()
            .add("lapData", lapDataJson)
            .build()

        // Get the auth token
        val token = getToken() ?: return@withContext Result.failure()

        // The base URL comes from the greenbox.server system property, falling back to a fixed
        // host, with /laps appended.
        val request = Request.Builder()
            .url((System.getProperty("greenbox.server") ?: "https://api.lapservice.example") + "/laps")
            .post(formBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("Authorization", "Bearer $token")
            .build()

        try {
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val body = response.body?.string()
                
                // Find the shareCode
                val jsonObject = gson.fromJson(body, Map::class.java)
                // The value must be a JSON string; a number or an absent key fails the work.
                val shareCode = jsonObject["shareCode"] as? String
                    ?: return@withContext Result.failure()
                
                val outputData = androidx.work.Data.Builder()
                    .putString(KEY_SHARE_CODE, shareCode)
                    .build()

                return@withContext Result.success(outputData)
            } else {
                // Closes the unsuccessful response so its connection is released.
                response.close()
                return@withContext Result.failure()
            }
        } catch (e: IOException) {
            return@withContext Result.failure()
        }
    }
    
    /**
     * Returns null when no session token is stored, which makes doWork fail before any network
     * call.
     */
    private suspend fun getToken(): String? {
        return withContext(Dispatchers.IO) {
            authManager.sessionManager.fetchAuthToken()
        }
    }

    /**
     * Keys that callers use to pass the input JSON and read back the share code.
     */
    companion object {
        const val KEY_LAP_DATA = "lap_data"
        const val KEY_SHARE_CODE = "share_code"
    }
}
