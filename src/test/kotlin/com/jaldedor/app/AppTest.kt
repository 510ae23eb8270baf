/*
 * Checks app-wide behaviour on launch: the theme toggle darkens the rendered background, sending
 * asks for a login first, a login survives a restart, and a refused refresh token starts the app
 * logged out. Native graphics mode lets the drawn window be sampled as real pixels.
 */
package com.jaldedor.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    init {
        cloud.base // Api reads the stand-in's address once, at its first use
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Draws the whole window into a bitmap and samples one pixel 4 px from the left edge at half
     * height; onActivity runs its block before returning, so lum holds the sample when it is
     * returned.
     */
    private fun backgroundLuminance(scenario: ActivityScenario<MainActivity>): Float {
        var lum = 0f
        scenario.onActivity { a ->
            val view = a.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            lum = Color.luminance(bitmap.getPixel(4, view.height / 2))
        }
        return lum
    }

    @Test
    fun startsConnectedSwitchesThemeAndAsksForLoginBeforeSending() {
        val scenario = rule.launchApp()
        rule.await("JaldeDor")
        val light = backgroundLuminance(scenario)
        rule.onNodeWithContentDescription("切换到深色主题").performClick()
        rule.onNodeWithContentDescription("切换到浅色主题").assertExists()
        // Switching to dark must drop the sampled luminance by more than 0.5 on the 0 to 1 scale.
        assertTrue(backgroundLuminance(scenario) < light - 0.5f)

        rule.tap("发送")
        rule.toast("登录后才能发送")
        rule.await("账号登录")
    }

    @Test
    fun loginIsKeptAcrossStarts() {
        val name = unique("keep")
        seedUser(name)
        // use closes the first launch, so the second launch must rebuild the login from what was
        // saved.
        rule.launchApp().use {
            rule.login(name)
            rule.await("试用版")
        }
        rule.launchApp()
        rule.await("账号")
        rule.await("试用版")
        rule.tap("账号")
        rule.await("用户名：$name")
    }

    @Test
    fun refusedRefreshTokenStartsLoggedOut() {
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("jaldedor", 0)
        // commit writes synchronously, so the bogus token is stored before the app starts and
        // tries to refresh it.
        prefs.edit().putString("username", "ghost").putString("refresh_token", "not-a-token").commit()
        rule.launchApp()
        rule.toast("登录已过期，请重新登录")
        rule.button("登录", inDialog = false).assertExists()
        // The refused token must be removed from preferences, not only ignored for this start.
        assertNull(prefs.getString("refresh_token", null))
        assertEquals(null, Api.currentUsername())
    }
}
