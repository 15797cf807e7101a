/*
 * Keeps a stored bearer token in step with the backend by checking it against a verification
 * endpoint and clearing the session when the server rejects it. Token storage goes to a
 * SessionManager built from the given context, and setToken, hasAuthToken and clearSession are
 * thin logged wrappers over it. verifyToken moves to the IO dispatcher and calls
 * verifyTokenWithRetry, which repeats performTokenVerification with growing delays on I/O
 * failures. An IOException still thrown after the retries is treated as being offline and keeps
 * the session, while 401 and 403 end it.
 */
package com.welsario.greenbox

import android.util.Log
import android.content.Context
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Administrador de autenticación que gestiona tokens y la sesión del usuario.
 *
 * Esta clase centraliza la lógica para:
 * - Verificar la validez de los tokens de autenticación
 * - Limpiar la sesión del usuario
 * - Comunicarse con el backend para validar credenciales
 *
 * @property context Contexto de la aplicación necesario para crear el SessionManager
 */
class AuthenticationManager(private val context: Context) {

    /**
     * Public, so callers work on the same store that this class reads and clears.
     */
    val sessionManager = SessionManager(context)

    // Cliente OkHttp configurado con timeouts personalizados para las peticiones de red
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)  // Tiempo máximo para establecer la conexión
        .readTimeout(15, TimeUnit.SECONDS)     // Tiempo máximo para leer la respuesta
        .writeTimeout(15, TimeUnit.SECONDS)    // Tiempo máximo para escribir la petición
        .build()

    companion object {
        private const val TAG = "AuthenticationManager"
        // Read once when the companion is initialized, so setting the system property later has no
        // effect on requests in this process.
        private val BASE_URL = System.getProperty("greenbox.server") ?: "https://api.backend.example"
        private const val MAX_RETRIES = 3              // Número máximo de intentos
        private const val INITIAL_DELAY_MS = 1000L     // Retraso inicial antes del primer reintento
    }

    /**
     * Verifica la validez del token de autenticación actual con lógica de reintentos.
     *
     * Solo realiza logout ante errores de autenticación definitivos (401/403).
     * Ante errores de red, asume que la sesión es válida y permite acceso offline.
     *
     * @return true si el token es válido o hay problemas de red, false si es claramente inválido
     */
    suspend fun verifyToken(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Returns false without any retry when no token is stored or the server answers 401 or
            // 403.
            verifyTokenWithRetry()
        } catch (e: Exception) {
            Log.e(TAG, "Error final después de reintentos", e)

            // La clave: si es un error de red, permitir acceso offline
            if (isNetworkError(e)) {
                Log.w(TAG, "Sin conexión a red — manteniendo sesión activa")
                true // Modo offline: asumir que el usuario es válido
            } else {
                false
            }
        }
    }

    private fun isNetworkError(error: Throwable): Boolean {
        // SocketTimeoutException and UnknownHostException are both IOException subclasses, so any
        // IOException makes this true.
        return error is SocketTimeoutException ||
                error is UnknownHostException ||
                error is IOException
    }

    /**
     * Implementa la lógica de reintentos con backoff exponencial
     */
    private suspend fun verifyTokenWithRetry(
        maxRetries: Int = MAX_RETRIES,
        initialDelayMs: Long = INITIAL_DELAY_MS
    ): Boolean {
        var lastException: Exception? = null
        var currentDelay = initialDelayMs
        // With the defaults, a failure on attempt 0 waits 1000 ms and a failure on attempt 1 waits
        // 2000 ms. A failure on attempt 2 is thrown with no further wait, so the total waiting is
        // 3000 ms.
        repeat(maxRetries) { attempt ->
            try {
                // repeat is inline, so this return leaves verifyTokenWithRetry itself on the first
                // attempt that yields a result, true or false.
                return performTokenVerification()
            } catch (e: Exception) {
                lastException = e
                val isLastAttempt = attempt == maxRetries - 1

                // Solo reintentamos en errores de red, no en errores de autenticación
                when {
                    // A non-I/O exception is rethrown at once and skips the remaining attempts.
                    !shouldRetry(e) || isLastAttempt -> {
                        Log.e(TAG, "Error no recuperable o máximo de reintentos alcanzado", e)
                        throw e
                    }
                    else -> {
                        Log.w(TAG, """
                    Reintento ${attempt + 1}/$maxRetries después de error:
                    Tipo: ${e.javaClass.simpleName}
                    Mensaje: ${e.message}
                    Próximo reintento en: ${currentDelay}ms
                """.trimIndent())
                        delay(currentDelay)
                        // Doubled after each wait, so the delays run initialDelayMs, then twice
                        // that, and so on.
                        currentDelay *= 2 // Backoff exponencial
                    }
                }
            }
        }
        // Solo se llega aquí si no se realizó ningún intento
        throw lastException ?: IOException("Error desconocido en verificación de token")
    }

    /**
     * Determina si una excepción es recuperable mediante reintentos
     */
    private fun shouldRetry(error: Exception): Boolean {
        return when (error) {
            is SocketTimeoutException,
            is UnknownHostException,
            is IOException -> true
            else -> false
        }
    }

    /**
     * Realiza la verificación del token con el backend
     */
    private suspend fun performTokenVerification(): Boolean {
        // A missing token returns false before any request is sent. It is never retried and does
        // not clear the session.
        val token = sessionManager.fetchAuthToken()
        if (token == null) {
            Log.d(TAG, "No se encontró token para verificar")
            return false
        }

        val request = Request.Builder()
            .url("$BASE_URL/users/verify-token")
            .header("Authorization", "Bearer $token")
            .build()

        // execute blocks the calling thread, which is why verifyToken switches to Dispatchers.IO
        // first. use closes the response on every branch, including the throw.
        return client.newCall(request).execute().use { response ->
            when (val code = response.code) {
                200 -> {
                    Log.d(TAG, "Token verificado con éxito")
                    true
                }
                401, 403 -> {
                    Log.w(TAG, "Token inválido o cuenta inactiva ($code)")
                    // The stored session is cleared here, before false travels back up through
                    // verifyToken.
                    clearSession()
                    false
                }
                in 500..599 -> {
                    Log.w(TAG, "Error del servidor: $code")
                    // Thrown as an IOException so that shouldRetry accepts it and server errors
                    // are retried like network failures.
                    throw IOException("Error del servidor $code")
                }
                else -> {
                    Log.w(TAG, "Respuesta inesperada: $code")
                    // Codes other than 200, 401, 403 and 5xx, such as 404, keep the session as
                    // valid.
                    true  // Otra respuesta: permitir acceso
                }
            }
        }
    }

    /**
     * Limpia todos los datos de sesión del usuario.
     *
     * Delega la limpieza en el SessionManager y registra el resultado de la operación.
     */
    fun clearSession() {
        Log.d(TAG, "Iniciando limpieza de sesión")
        // SessionManager reports the outcome as a boolean. A failure is only logged and not
        // thrown, so callers of this method get no signal.
        if (sessionManager.clearSession()) {
            Log.d(TAG, "Sesión limpiada exitosamente")
        } else {
            Log.e(TAG, "Error al limpiar la sesión")
        }
    }

    /**
     * Verifica si hay un token de autenticación almacenado.
     *
     * Recupera el token del SessionManager y verifica si existe,
     * registrando el resultado para propósitos de depuración.
     *
     * @return true si existe un token almacenado, false en caso contrario
     */
    fun hasAuthToken(): Boolean {
        // Only checks that a token is present locally. It does not contact the server or check
        // whether the token is valid.
        val hasToken = sessionManager.fetchAuthToken() != null
        Log.d(TAG, "hasAuthToken: $hasToken")
        return hasToken
    }


    /**
     * Guarda un token de autenticación mediante el SessionManager.
     *
     * @param token El token de autenticación proporcionado por el servidor.
     */
    fun setToken(token: String) {
        // As with clearSession, a failed save is only logged and the method returns normally.
        val saved = sessionManager.saveAuthToken(token)
        if (saved) {
            Log.d(TAG, "Token guardado exitosamente")
        } else {
            Log.e(TAG, "Error al guardar el token")
        }
    }

}
