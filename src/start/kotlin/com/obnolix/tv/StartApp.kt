package com.obnolix.tv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app in Robolectric as a 1920×1080 TV would (the README's start command, not a test):
 * launches HomeActivity, follows each activity that the app starts, prints the visible texts of
 * the screen it lands on and saves a PNG of it under target/. With -Dcode=… it enters the code on
 * the pairing screen, picks Developer and presses Verify And Launch, then shows the player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(ApplicationProvider.getApplicationContext(), HomeActivity::class.java)
        var screen = follow(launcher)
        val code = System.getProperty("code").orEmpty()
        if (code.isNotBlank() && screen is MainActivity) {
            val freeCode = NativeApi.normalizeLaunchRoute(code)?.startsWith("free/") == true
            compose.onNodeWithText(if (freeCode) "Free Code" else "TV Code").performTextInput(code)
            compose.onNodeWithText("Developer").performClick()
            compose.onNodeWithText("Verify And Launch").performClick()
            // Verified codes finish the pairing screen; a refused one stays with its message.
            runCatching { waitFor { screen.isFinishing } }
            if (screen.isFinishing) screen = follow(shadowOf(screen).nextStartedActivity)
        }
        if (screen is PlayerActivity) {
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Loading screen…").fetchSemanticsNodes().isEmpty() }
        }
        settle()
        show(screen)
    }

    /** Starts the activity of [intent] and then each one that it starts while it finishes. */
    private fun follow(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        println("Started ${type.simpleName}")
        val activity = Robolectric.buildActivity(type, intent).setup().also { started += it }.get()
        val next = shadowOf(activity).nextStartedActivity
        return if (activity.isFinishing && next != null) follow(next) else activity
    }

    /** Lets images and the event stream arrive for a few seconds. */
    private fun settle() {
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        compose.waitForIdle()
    }

    private fun show(activity: Activity) {
        // Activities that finished leave the screen.
        started.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
        println("Screen: ${activity.javaClass.simpleName}")
        compose.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { listOfNotNull(it.config.getOrNull(SemanticsProperties.EditableText)) + it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .filter { it.isNotBlank() }
            .forEach { println("  $it") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath}")
    }
}
