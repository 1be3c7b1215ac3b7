/*
 * Handles a tap on the button shown with a Bluetooth error. Each of the three named errors opens
 * the system step that clears it, and any other value hides the error and asks the store to start
 * a scan.
 */
package app.ui.button

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.bluetooth.util.enableBluetoothWithUserConfirmation
import app.cooking.station.state.CookingStationAction
import app.error.BluetoothError
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity

class SettingsClickListener(private val activity: OverviewActivity, private val action: BluetoothError) : View.OnClickListener {

	override fun onClick(view: View?) {
		when (action) {
			BluetoothError.BLUETOOTH_NOT_ENABLED -> activity.enableBluetoothWithUserConfirmation(42)
			BluetoothError.LOCATION_NOT_ENABLED -> activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
			// Opens this app's own settings page, found through a package URI, where the location
			// permission can be granted.
			BluetoothError.LOCATION_PERMISSION_NOT_GRANTED -> activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
			else -> {
				// If store is null, the error is hidden but no scan action is sent.
				activity.showError(BluetoothError.NONE)
				activity.store?.send(CookingStationAction.DidStartScan)
			}
		}
	}
}
