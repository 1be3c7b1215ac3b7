// Stand-in for the RxPermissions library, which no registry serves: only the members the app calls.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Asks the user for runtime permissions through a headless fragment added to [activity].
 */
class RxPermissions(private val activity: FragmentActivity) {

    /**
     * Emits once whether [permission] is granted, then completes. An already granted permission is
     * answered at once; otherwise the system prompt is shown on the main thread.
     */
    fun request(permission: String): Observable<Boolean> = Observable.defer {
        // Takes a single permission, whereas the library's request takes any number and emits one
        // result, true only when all of them are granted.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            Observable.just(true)
        } else {
            permissionsFragment().request(permission)
        }
    }.subscribeOn(AndroidSchedulers.mainThread())

    private fun permissionsFragment(): PermissionsFragment {
        val fragmentManager = activity.supportFragmentManager
        return fragmentManager.findFragmentByTag(TAG) as? PermissionsFragment
            ?: PermissionsFragment().also { fragmentManager.beginTransaction().add(it, TAG).commitNow() }
    }

    /**
     * Holds one subject per pending permission and completes it when the result arrives.
     */
    class PermissionsFragment : Fragment() {
        private val pending = HashMap<String, PublishSubject<Boolean>>()

        fun request(permission: String): Observable<Boolean> =
            pending[permission] ?: PublishSubject.create<Boolean>().also {
                pending[permission] = it
                requestPermissions(arrayOf(permission), REQUEST_CODE)
            }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // An interrupted request comes back with empty arrays and counts as denied.
            val asked = if (permissions.isEmpty()) pending.keys.toList() else permissions.toList()
            asked.forEach { permission ->
                val index = permissions.indexOf(permission)
                val granted = index >= 0 && grantResults[index] == PackageManager.PERMISSION_GRANTED
                pending.remove(permission)?.apply {
                    onNext(granted)
                    onComplete()
                }
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissionsStandIn"
        const val REQUEST_CODE = 42
    }
}
