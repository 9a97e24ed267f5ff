/*
 * Launches MainActivity under Robolectric and drives it through Compose semantics, as a test
 * would. Construction resets the database singleton, wakes Compose's dispatcher, builds the
 * activity and settles it. After that, click, type and back each act and then settle, so later
 * reads of texts see the result. Nodes come from every window opened since construction, dialogs
 * included.
 */
package com.mivator.doseleaf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.mivator.doseleaf.data.local.DoseleafDatabase
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives MainActivity's screens through their semantics, as a user taps and types. */
class Ui {
    init {
        // A fresh database for each test: the app keeps one per process.
        DoseleafDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Compose's main-thread dispatcher outlives a test, but Robolectric clears the looper after
        // each: a dispatch queued at a test's end would wait forever unless woken here.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // The same private object is posted below as a main-looper message and as a frame
        // callback.
        val wake = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher)
        Handler(Looper.getMainLooper()).post(wake as Runnable)
        dispatcher.choreographer.postFrameCallback(wake as Choreographer.FrameCallback)
    }

    // Windows that earlier tests left behind.
    private val stale = WindowManagerGlobal.getInstance().windowViews.toSet()

    /**
     * setup() takes the activity through create, start, resume and visible.
     */
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    val db get() = DoseleafDatabase.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Must follow controller, since initializers run in declaration order and settling needs the
     * activity's window.
     */
    init { settle() }

    /**
     * Depth-first search that returns the view itself if it is a root, else the first root among
     * its descendants.
     */
    private fun findRoot(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    /** The activity's root and those of any open dialog, which have windows of their own. */
    private val roots get() = WindowManagerGlobal.getInstance().windowViews.filter { it !in stale }.mapNotNull { findRoot(it) }

    private fun nodes(): List<SemanticsNode> = roots.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    /**
     * Pre-order over the unmerged tree, so a text and its clickable parent are separate nodes.
     */
    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    /**
     * A node with no text, editable text or content description yields an empty list.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    /**
     * Substring match, whereas act requires exact equality.
     */
    fun has(text: String) = texts().any { text in it }

    /** Runs frames and lets Room's threads finish, about [ms] of app time. */
    fun settle(ms: Long = 800) {
        // Steps of 16 ms like frames: the default 800 gives 50 steps, and under 16 gives none.
        repeat((ms / 16).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            roots.forEach { it.measureAndLayoutForTest() }
            // Idling only advances the looper's clock, so a real sleep gives background threads
            // time to run.
            Thread.sleep(3)
        }
    }

    private fun <T> act(text: String, index: Int, key: SemanticsPropertyKey<T>): T {
        val matches = nodes().filter { n -> n.texts().any { it == text } }
        // index counts exact matches in window order, then pre-order within each tree.
        val node = matches.getOrNull(index) ?: error("No '$text' #$index on screen: ${texts()}")
        // Walks up to the nearest ancestor carrying the key, so tapping a label's text fires its
        // enclosing button.
        return generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(key) }
            ?: error("'$text' has no $key")
    }

    fun click(text: String, index: Int = 0) {
        act(text, index, SemanticsActions.OnClick).action!!()
        settle()
    }

    fun type(label: String, value: String) {
        act(label, 0, SemanticsActions.SetText).action!!(AnnotatedString(value))
        settle(200)
    }

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
    }

    fun screenshot(file: File) {
        val view = activity.window.decorView
        // createBitmap throws if the view has not been laid out to a nonzero size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
