package app.bluetooth.util

import android.app.Activity
import android.content.Context
import app.state.Scope
import firmware.update.reducer.FirmwareAction
import firmware.update.reducer.HelpState

// The call forms the screens use for the navigation helpers of BleUtilsKt.kt.

fun resetNavigation(context: Context) = context.resetNavigation()

/**
 * The scopes read their slice as nullable (null once the screen's state is gone); the help screen
 * takes it as it is.
 */
@Suppress("UNCHECKED_CAST")
fun navigateToHelpActivity(activity: Activity, scope: Scope<out HelpState?, FirmwareAction>) =
        activity.navigateToHelpActivity(scope as Scope<HelpState, FirmwareAction>)
