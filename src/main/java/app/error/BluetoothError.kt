/*
 * Describes each Bluetooth precondition failure by three string resources for the error panel and
 * sorts the failures with three predicates. The three recoverable entries are settings the user
 * can change. DEVICE_INVALID is neither recoverable nor disconnected, and NONE stands for no error
 * at all.
 */
package app.error

import androidx.annotation.StringRes
import com.garrorio.thermomixfriend.R

/**
 * Why Bluetooth devices cannot be reached. Each entry names the texts of the error panel; NONE has
 * none (0).
 */
enum class BluetoothError(
    @StringRes val title: Int,
    @StringRes val description: Int,
    @StringRes val buttonText: Int
) {
    /**
     * Zero is never a valid resource id, so these values must not reach getString; isNone singles
     * this entry out.
     */
    NONE(0, 0, 0),
    BLUETOOTH_NOT_ENABLED(
        R.string.error_bluetooth_not_enabled_title,
        R.string.error_bluetooth_not_enabled_description,
        R.string.error_bluetooth_not_enabled_button
    ),
    LOCATION_NOT_ENABLED(
        R.string.error_location_not_enabled_title,
        R.string.error_location_not_enabled_description,
        R.string.error_location_not_enabled_button
    ),
    LOCATION_PERMISSION_NOT_GRANTED(
        R.string.error_location_permission_title,
        R.string.error_location_permission_description,
        R.string.error_location_permission_button
    ),
    DEVICE_INVALID(
        R.string.error_device_invalid_title,
        R.string.error_device_invalid_description,
        R.string.error_device_invalid_button
    );

    fun isNone(): Boolean = this == NONE

    /**
     * The user can clear these in the system settings.
     */
    fun isRecoverable(): Boolean =
        this == BLUETOOTH_NOT_ENABLED || this == LOCATION_NOT_ENABLED || this == LOCATION_PERMISSION_NOT_GRANTED

    /**
     * With Bluetooth off no station can stay connected.
     */
    fun isDisconnected(): Boolean = this == BLUETOOTH_NOT_ENABLED
}
