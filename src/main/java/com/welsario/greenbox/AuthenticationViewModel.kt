/*
 * Drives a login flow for the UI through four LiveData streams. On creation it checks whether a
 * stored token exists and whether AuthenticationManager accepts it. checkEmail asks the API
 * whether an email is registered, and an "OK" reply raises showPinInput. login exchanges the email
 * and PIN for a token, which it stores in both SessionManager and AuthenticationManager. Each
 * network call runs in viewModelScope, sets isLoading true first and false in finally, and reports
 * failures through errorMessage instead of throwing.
 */
package com.welsario.greenbox

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welsario.greenbox.api.ApiClient
import kotlinx.coroutines.launch

class AuthenticationViewModel(application: Application) : AndroidViewModel(application) {
    private val apiService = ApiClient.apiService
    private val sessionManager = SessionManager(application)
    private val authManager = AuthenticationManager(application)
    
    /**
     * Has no initial value, so observers receive nothing until checkAuthentication, login or
     * logout sets a result.
     */
    private val _isAuthenticated = MutableLiveData<Boolean>()
    val isAuthenticated: LiveData<Boolean> = _isAuthenticated
    
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage
    
    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = _isLoading
    
    /**
     * Starts false, only a successful checkEmail sets it true and logout resets it, so the email
     * step must come before PIN entry.
     */
    private val _showPinInput = MutableLiveData<Boolean>(false)
    val showPinInput: LiveData<Boolean> = _showPinInput

    init {
        Log.d("AuthViewModel", "ViewModel initialized")
        // Runs the stored-token check as soon as the ViewModel is created, so isAuthenticated gets
        // a value without the UI asking.
        checkAuthentication()
    }

    fun checkAuthentication() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val token = sessionManager.fetchAuthToken()
                // A missing token skips the backend call and reports unauthenticated. An exception
                // from either lookup also ends as false, so failures here never reach
                // errorMessage.
                if (token != null) {
                    // Verificar token con el backend
                    val tokenValid = authManager.verifyToken()
                    _isAuthenticated.value = tokenValid
                    Log.d("AuthViewModel", if (tokenValid) "User authenticated" else "Token invalid")
                } else {
                    _isAuthenticated.value = false
                    Log.d("AuthViewModel", "No token found")
                }
            } catch (e: Exception) {
                Log.e("AuthViewModel", "Error verifying token", e)
                _isAuthenticated.value = false
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun checkEmail(email: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                Log.d("AuthViewModel", "Checking email: $email")
                val response = apiService.checkEmail(email)
                Log.d("AuthViewModel", "Response received for email check. Status: ${response.code()}")
                if (response.isSuccessful) {
                    val body = response.body()
                    Log.d("AuthViewModel", "Response body: $body")
                    // Only the exact message "OK" counts as registered; a null body or any other
                    // message gives "Email not registered".
                    if (body?.message == "OK") {
                        _showPinInput.value = true
                        Log.d("AuthViewModel", "Email valid, showing PIN input")
                    } else {
                        _errorMessage.value = "Email not registered"
                        Log.d("AuthViewModel", "Email not registered or invalid response")
                    }
                } else {
                    _errorMessage.value = "Server error: ${response.code()}"
                    Log.d("AuthViewModel", "Server error: ${response.code()}, Error body: ${response.errorBody()?.string()}")
                }
            } catch (e: Exception) {
                _errorMessage.value = "Network error: ${e.message}"
                Log.e("AuthViewModel", "Network error during email check: ${e.localizedMessage}", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun login(email: String, pin: String) {
        viewModelScope.launch {
            _isLoading.value = true
            
            try {
                val response = apiService.login(email, pin)
                
                // A successful status with an empty body falls to the failure branch and shows
                // "Invalid credentials", the same as a rejected PIN.
                if (response.isSuccessful && response.body() != null) {
                    val token = response.body()!!.token
                    
                    // Guardar el token en SessionManager
                    sessionManager.saveAuthToken(token)
                    
                    // También configurar el token en AuthenticationManager
                    authManager.setToken(token)
                    
                    // Set only after the token is stored in both managers, so observers reacting
                    // to true can already use it.
                    _isAuthenticated.value = true
                    Log.d("AuthViewModel", "Login successful, token saved")
                } else {
                    _errorMessage.value = "Invalid credentials"
                    Log.d("AuthViewModel", "Login failed: ${response.code()}")
                }
            } catch (e: Exception) {
                _errorMessage.value = "Network error: ${e.message}"
                Log.e("AuthViewModel", "Exception during login", e)
            } finally {
                _isLoading.value = false
            }
        }
    }
    
    fun logout() {
        // Unlike login, this leaves AuthenticationManager untouched and runs synchronously on the
        // caller's thread, so isLoading is not changed.
        sessionManager.clearSession()
        _isAuthenticated.value = false
        _showPinInput.value = false
        Log.d("AuthViewModel", "User logged out")
    }

}
