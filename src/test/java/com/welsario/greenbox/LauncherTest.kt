/*
 * Starts the app as the launcher does: it resolves the package's launch intent, checks that it
 * names MainActivity and that the application object is MyApplication, then builds that activity
 * from the same intent. The assertions check the login screen's first state under the
 * Theme_GreenBox theme: the email field shown, the PIN row hidden and the submit button labelled
 * with the send string.
 */
package com.welsario.greenbox

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start: the launcher activity that the manifest names, with the real application,
 * theme and layout, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Before
    fun setUp() = AppTestSupport.startDevice()

    @Test
    fun launcherActivityShowsTheLoginViews() {
        val app = AppTestSupport.app
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        assertTrue(app is MyApplication)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertEquals(R.style.Theme_GreenBox, shadowOf(activity).callGetThemeResId())
        assertEquals(View.VISIBLE, activity.findViewById<EditText>(R.id.emailInput).visibility)
        assertEquals(View.GONE, activity.findViewById<LinearLayout>(R.id.pinInputContainer).visibility)
        assertEquals(activity.getString(R.string.send), activity.findViewById<Button>(R.id.submitButton).text.toString())
    }
}
