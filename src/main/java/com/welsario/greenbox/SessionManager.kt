/*
 * Keeps one authentication token in a preferences file. The file is encrypted with an AES-256
 * master key when androidx security-crypto can open it, and is plain private SharedPreferences
 * otherwise. Each public method catches its own exceptions and reports failure through its return
 * value instead of throwing. The write methods confirm their effect by reading the token back.
 */
package com.welsario.greenbox

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class SessionManager(context: Context) {

    companion object {
        private const val TAG = "SessionManager"
        private const val PREF_NAME = "AuthPrefs"
        private const val KEY_AUTH_TOKEN = "auth_token"
    }

    private val sharedPreferences: SharedPreferences

    init {
        // Any failure while creating the encrypted store falls back to a private file of the same
        // name, and the token is then kept unencrypted.
        sharedPreferences = try {
            val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            EncryptedSharedPreferences.create(
                PREF_NAME,
                masterKey,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            Log.w(TAG, "No se pudo crear EncryptedSharedPreferences, usando SharedPreferences normal", e)
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        }
    }

    /**
     * Guarda el token de autenticación.
     */
    fun saveAuthToken(token: String): Boolean {
        return try {
            sharedPreferences.edit().putString(KEY_AUTH_TOKEN, token).apply()
            // Verificar que el token se guardó correctamente
            val savedToken = fetchAuthToken()
            if (savedToken == token) {
                true
            } else {
                Log.e(TAG, "Error de verificación: El token guardado no coincide")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error al guardar el token", e)
            false
        }
    }

    /**
     * Recupera el token de autenticación.
     * Devuelve null si no existe o hay error.
     */
    fun fetchAuthToken(): String? {
        return try {
            sharedPreferences.getString(KEY_AUTH_TOKEN, null)
        } catch (e: Exception) {
            Log.e(TAG, "Error al recuperar el token", e)
            null
        }
    }

    /**
     * Borra todos los datos de la preferencia actual.
     */
    fun clearSession(): Boolean {
        return try {
            // clear() removes every key in this preferences file, not only the token. Success
            // means the token now reads back as null.
            sharedPreferences.edit().clear().apply()
            // Verificar que la sesión se limpió correctamente
            val savedToken = fetchAuthToken()
            if (savedToken == null) {
                true
            } else {
                Log.e(TAG, "Error de verificación: La sesión no se limpió correctamente")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error al limpiar la sesión", e)
            false
        }
    }

}
