// Stand-in for eazypermissions' coroutines-permission library (not served by the registry): asks
// for runtime permissions through a headless fragment and suspends until the user answers.
package com.eazypermissions.coroutinespermission

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.eazypermissions.common.model.PermissionResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PermissionManager {
    private const val TAG = "PermissionManager"

    suspend fun requestPermissions(
        activity: AppCompatActivity,
        requestId: Int,
        vararg permissions: String
    ): PermissionResult = withContext(Dispatchers.Main) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return@withContext PermissionResult.PermissionGranted(requestId)
        val fragment = RequestFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        val answer = try {
            fragment.request(missing.toTypedArray())
        } finally {
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        val denied = answer.filterValues { !it }.keys.toList()
        if (denied.isEmpty()) PermissionResult.PermissionGranted(requestId)
        else PermissionResult.PermissionDenied(requestId, denied)
    }

    class RequestFragment : Fragment() {
        private val answer = CompletableDeferred<Map<String, Boolean>>()
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            answer.complete(it)
        }

        suspend fun request(permissions: Array<String>): Map<String, Boolean> {
            launcher.launch(permissions)
            return answer.await()
        }
    }
}
