/*
 * Runs the two-step login from AuthenticationViewModel's LiveData. The observers only reflect its
 * state on the views. One submit button sends either the email check or the login, depending on
 * whether the PIN fields are shown, and the view model decides when that step appears and when the
 * user counts as authenticated.
 */
package com.welsario.greenbox

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.welsario.greenbox.databinding.ActivityMainBinding

/**
 * Login screen: email first, then the six-digit PIN. A stored token that the backend accepts
 * goes straight on to MainAppActivity.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var viewModel: AuthenticationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this)[AuthenticationViewModel::class.java]

        viewModel.isAuthenticated.observe(this) { isAuthenticated ->
            if (isAuthenticated) {
                startActivity(Intent(this, MainAppActivity::class.java))
                // finish removes the login screen, so Back does not return to it.
                finish()
            }
        }
        viewModel.showPinInput.observe(this) { showPin ->
            binding.pinInputContainer.visibility = if (showPin) View.VISIBLE else View.GONE
            binding.submitButton.setText(if (showPin) R.string.verify_pin else R.string.send)
        }
        viewModel.isLoading.observe(this) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            // Disabling submit while loading keeps a second request from being sent before the
            // first answers.
            binding.submitButton.isEnabled = !isLoading
        }
        viewModel.errorMessage.observe(this) { message ->
            binding.messageTextView.text = message
        }

        binding.submitButton.setOnClickListener {
            val email = binding.emailInput.text.toString().trim()
            // A null value, before the view model has posted one, counts as the email step.
            if (viewModel.showPinInput.value == true) {
                // Joins the six fields in order, so 1,2,3,4,5,6 gives 123456; an empty field just
                // makes the PIN shorter.
                val pin = listOf(
                    binding.pinInput1, binding.pinInput2, binding.pinInput3,
                    binding.pinInput4, binding.pinInput5, binding.pinInput6
                ).joinToString("") { it.text.toString() }
                viewModel.login(email, pin)
            } else {
                viewModel.checkEmail(email)
            }
        }
        binding.logoutButton.setOnClickListener {
            viewModel.logout()
        }
    }
}
