package com.talnemex.testing

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.support.v4.media.session.MediaControllerCompat
import androidx.media.MediaBrowserServiceCompat
import backend.BackendStub
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.session.PlayerMediaService
import com.talnemex.common.users.UserRepository
import com.talnemex.connectivity.ConnectionStateProvider
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.libokhttp.ServerUrl
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemClock
import toothpick.Toothpick

/**
 * Starts the backend stand-in for a test (fresh state, the same port for the whole run, so the
 * app's server-URL setting keeps one value), points the app at it, launches the app's launcher
 * activity and runs the app until it is idle.
 */
class AppRule : ExternalResource() {

    lateinit var backend: BackendStub
    private var controller: ActivityController<out Activity>? = null
    private val activity get() = controller?.get()

    private lateinit var media: PlayerMediaService

    override fun before() {
        // Compose dispatches on one per-process dispatcher; the dispatch it left pending at the end of
        // the last test was dropped with the main looper's queue, and its flags would block every next one.
        val compose = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch"))
            compose.javaClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(compose, false)
        backend = BackendStub.start(port)
        port = backend.url().substringAfterLast(':').trimEnd('/').toInt()
        ServerUrl.getInstance().setValue(backend.url())
        // A fresh process has no session: drop the one an earlier test left in the app's static state.
        runBlocking { UserRepository.signOut() }
        CacheHelper.defaultDir.deleteRecursively() // nor the pages an earlier test kept (the cache dir is per process)
        // Robolectric binds no service by itself: hand the media browser the app's own media service.
        val app = RuntimeEnvironment.getApplication()
        media = Robolectric.setupService(PlayerMediaService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            media.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
    }

    override fun after() {
        // Each test is a fresh process: the app's singletons go with it, the player's content first.
        PlayerController.setContent(null)
        idle(100, 1000)
        // The media service's notification manager listens to the process-wide media session for
        // good: this test's one stops, or it would post and cancel (stopping the player) in later tests.
        val manager = PlayerMediaService::class.java.getDeclaredField("notificationManager").apply { isAccessible = true }.get(media)
        val session = manager.javaClass.getDeclaredField("mediaController").apply { isAccessible = true }.get(manager) as MediaControllerCompat
        val callbacks = MediaControllerCompat::class.java.getDeclaredField("mRegisteredCallbacks").apply { isAccessible = true }.get(session) as Set<*>
        callbacks.toList().forEach { session.unregisterCallback(it as MediaControllerCompat.Callback) }
        close()
        Toothpick.reset()
        backend.stop()
    }

    /** Closes the activity launched last, with frames paused: an endless animation would keep its close busy. */
    private fun close() {
        ShadowChoreographer.setPaused(true)
        controller?.pause()?.stop()?.destroy()
        ShadowChoreographer.setPaused(false)
    }

    /** Launches the launcher activity, with [link] as its deep link when given, and idles. */
    fun launch(link: String? = null): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // The launcher activity is single-task: the one started before is closed, as when the app is left.
        close()
        controller = Robolectric.buildActivity(type, intent).setup()
        idle()
        return controller!!.get()
    }

    /**
     * Runs the main looper, 16 ms of clock a step, until it, the app's workers and the stand-in have
     * stayed idle for [quietMs] of real time (answers come back on other threads), or [timeoutMs] passes.
     */
    fun idle(quietMs: Long = 400, timeoutMs: Long = 20_000) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            val busy = !looper.isIdle
            step(looper)
            activity?.let { layoutCompose(it.window.decorView) }
            val now = System.currentTimeMillis()
            if (busy || !looper.isIdle || workersRunning()) quietSince = now
            if (now - maxOf(quietSince, backend.lastExchangeMillis()) >= quietMs) return
            Thread.sleep(10)
        }
    }

    /**
     * Runs the tasks due in the next 16 ms of clock, at most 300 (an endless animation asks for each
     * next frame at once), then moves the clock to the step's end.
     */
    private fun step(looper: ShadowLooper) {
        val stepEnd = SystemClock.uptimeMillis() + 16
        var tasks = 0
        while (tasks++ < 300 && looper.nextScheduledTaskTime.toMillis() in 1..stepEnd) looper.runOneTask()
        if (SystemClock.uptimeMillis() < stepEnd) ShadowSystemClock.advanceBy(Duration.ofMillis(stepEnd - SystemClock.uptimeMillis()))
    }

    /** Whether one of the app's background threads (coroutines, OkHttp, Rx, Room) is at work. */
    private fun workersRunning() = Thread.getAllStackTraces().keys.any { thread ->
        thread.state == Thread.State.RUNNABLE && WORKERS.any { thread.name.startsWith(it) }
    }

    /**
     * Robolectric never draws, and a Compose view measures content added after its first layout only
     * when drawn: lay out the Compose roots each step, as Compose's own test rule does.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun layoutCompose(view: View) {
        if (view is ViewRootForTest) view.measureAndLayoutForTest()
        else if (view is ViewGroup) for (i in 0 until view.childCount) layoutCompose(view.getChildAt(i))
    }

    /** The device loses its network, or gets it back, as the system reports it to the app. */
    fun setOnline(online: Boolean) {
        val manager = ConnectionStateProvider::class.java.getDeclaredField("connectivityManager").apply { isAccessible = true }.get(null)
        val shadow = shadowOf(manager as ConnectivityManager)
        val network = ShadowNetwork.newInstance(1)
        if (online) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
            shadow.networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
        } else {
            shadow.setActiveNetworkInfo(null)
            shadow.networkCallbacks.forEach { it.onLost(network) }
        }
        idle()
    }

    /** Starts a fresh stand-in on the port of the one the test stopped, as when the service comes back. */
    fun startBackendAgain() {
        backend = BackendStub.start(port)
    }

    /** Runs the app until [done] holds (the app takes the connection state in after a few seconds), or 20 s pass. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) idle(quietMs = 100)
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
        private val WORKERS = listOf("DefaultDispatcher-worker", "OkHttp", "Rx", "arch_disk_io")
    }
}

/** [view] and every view below it, in screen order. */
fun views(view: View): Sequence<View> =
    sequenceOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())
