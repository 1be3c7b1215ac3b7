/*
 * Actions for the firmware update search: CheckForUpdate starts a fetch, DidFetchAvailableVersion
 * carries its result, and InstallRequested cancels it.
 */
package app.state.firmware

import app.store.result.Result as Either
import app.network.ApiException
import app.firmware.home.FirmwareVersionInfo

sealed class FirmwareAction {
    object Reset : FirmwareAction()
    object CheckForUpdate : FirmwareAction()
    data class DidFetchAvailableVersion(val firmwareVersionInfoResult: Either<ApiException, FirmwareVersionInfo>) : FirmwareAction()
    object Dismiss : FirmwareAction()
    object NoOp : FirmwareAction()
    object InstallRequested : FirmwareAction()
}
