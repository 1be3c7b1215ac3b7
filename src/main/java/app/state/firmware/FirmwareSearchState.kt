/*
 * Holds the firmware search screen state and derives the title, message, button text and content
 * view from it.
 */
package app.state.firmware

import app.state.TextState
import app.state.error.ErrorKind
import com.garrorio.thermomixfriend.R

data class FirmwareSearchState(
    val deviceAddress: String,
    val firmwareVersionName: String?,
    val firmwareDownloadLink: String?,
    val deviceStatus: DeviceStatus,
    val shouldUpdateFirmware: Boolean,
    val error : ErrorKind
) {
    private val foundKind = 1
    private val upToDateKind = 2

    /**
     * An update counts as found only when both the version name and the download link are
     * non-empty.
     */
    val hasUpdate = firmwareVersionName.isNullOrEmpty().not() && firmwareDownloadLink.isNullOrEmpty().not()

    val titleRes = if (hasUpdate) R.string.update_search_found_title else R.string.update_search_uptodate_title
    /**
     * The non-null assertion holds because hasUpdate implies the version name is non-empty.
     */
    val message = if(hasUpdate) TextState(R.string.update_search_found_message_android, arrayListOf(firmwareVersionName!!)) else TextState(R.string.update_search_uptodate_message)

    /**
     * Any error selects view 2, even if a version is known. With no error, a null name gives 0 and
     * any other name, even an empty one, gives 1.
     */
    val contentViewIndex = if(error != ErrorKind.NONE) upToDateKind else if(firmwareVersionName == null) 0 else foundKind
    val buttonTextRes = if(hasUpdate) R.string.update_search_button_install else R.string.update_search_uptodate_button_ok
}
