/*
 * Starts the app under Robolectric and checks that Settings replaces the home screen and that
 * system back brings home again.
 */
package com.mivator.doseleaf

import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics and the fixed 400x900dp xhdpi screen give real, repeatable rendering for the
 * saved screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp-xhdpi")
class AppTest {
    /** The start: prints what MainActivity shows and saves it as target/screen-home.png. */
    @Test
    fun startsOnHomeAndBackReturnsThroughHistory() {
        val ui = Ui()
        println("MainActivity shows: " + ui.texts())
        ui.screenshot(File("target/screen-home.png"))
        assertTrue(ui.has("Dose history"))
        ui.click("Settings")
        assertTrue(ui.has("Reminders & Notifications"))
        assertFalse(ui.has("Dose history"))
        ui.back()
        assertTrue(ui.has("Dose history"))
        assertFalse(ui.has("Reminders & Notifications"))
    }
}
