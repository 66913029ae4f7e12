package com.talnemex.testing

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media.MediaBrowserServiceCompat
import backend.BackendStub
import com.talnemex.common.player.session.PlayerMediaService
import com.talnemex.libokhttp.ServerUrl
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in for a test (fresh state, the same port for the whole run, so the
 * app's server-URL setting keeps one value), points the app at it, launches the app's launcher
 * activity and runs the app until it is idle.
 */
class AppRule : ExternalResource() {

    lateinit var backend: BackendStub

    override fun before() {
        backend = BackendStub.start(port)
        port = backend.url().substringAfterLast(':').trimEnd('/').toInt()
        ServerUrl.getInstance().setValue(backend.url())
        // Robolectric binds no service by itself: hand the media browser the app's own media service.
        val app = RuntimeEnvironment.getApplication()
        val media = Robolectric.setupService(PlayerMediaService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            media.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
    }

    override fun after() {
        backend.stop()
    }

    /** Launches the launcher activity, with [link] as its deep link when given, and idles. */
    fun launch(link: String? = null): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    /**
     * Runs the main looper, 16 ms of clock a step, until it has stayed idle for [quietMs] of real
     * time (answers of the stand-in come back on other threads), or [timeoutMs] passes.
     */
    fun idle(quietMs: Long = 400, timeoutMs: Long = 20_000) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            if (!looper.isIdle) quietSince = System.currentTimeMillis()
            looper.idleFor(Duration.ofMillis(16))
            if (System.currentTimeMillis() - quietSince >= quietMs) return
            Thread.sleep(10)
        }
    }

    /** The texts that the activity shows: text views and Compose text, in screen order. */
    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        when {
            view is ViewRootForTest -> collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
            view is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }?.let(out::add)
            view is ViewGroup -> for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
        }
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) out.add(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotBlank()) out.add(it.text) }
        node.children.forEach { collect(it, out) }
    }

    companion object {
        private var port = 0
    }
}
