/*
 * Wraps a fetch result, whether error or version info, in a DidFetchAvailableVersion action, so
 * the reducer can map each emitted result to an action.
 */
package app.state.firmware

import app.store.result.Result as Either
import app.network.ApiException
import app.firmware.home.FirmwareVersionInfo

object DidFetchActionFactory : (Either<ApiException, FirmwareVersionInfo>) -> FirmwareAction {
    override fun invoke(result: Either<ApiException, FirmwareVersionInfo>): FirmwareAction {
        return FirmwareAction.DidFetchAvailableVersion(result)
    }
}
