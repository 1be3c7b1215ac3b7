/*
 * Turns a firmware search state and an action into a new state plus a list of effects.
 * CheckForUpdate clears the error and starts a cancellable request for the device's version info.
 * The request's result comes back as DidFetchAvailableVersion, which sets either an error kind or
 * the version name and download link. InstallRequested cancels any pending request through the
 * shared cancel token. Every other action returns an unchanged copy with no effects.
 */
package app.state.firmware

import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.toEither
import app.bluetooth.util.toEffect as toObservableWrapper
import app.store.result.Result as Either
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.network.ServerException
import app.firmware.home.ErrorToGenericError
import app.firmware.home.getFirmwareVersionInfo
import app.state.error.ErrorKind
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object FirmwareSearchReducer : (FirmwareSearchState, FirmwareAction) -> Pair<FirmwareSearchState, List<ObservableWrapper<out FirmwareAction>>>
{
    /**
     * Tags the effect with FirmwareSearchEffectCancelToken, so a later InstallRequested can cancel
     * it by that same token.
     */
    private fun Observable<out FirmwareAction>.wrapAndMakeCancellable() : ObservableWrapper<out FirmwareAction>{
        return this.toObservableWrapper().cancellable(FirmwareSearchEffectCancelToken)
    }

    /**
     * The store comes from the ComponentHolder singleton, which must be an AppComponentImpl or the
     * cast throws.
     */
    override fun invoke(state: FirmwareSearchState, action: FirmwareAction): Pair<FirmwareSearchState, List<ObservableWrapper<out FirmwareAction>>> {
        // A ServerException maps to CONNECTION_ERROR and any other failure to GENERAL_ERROR. A
        // success keeps the current error, which CheckForUpdate has already reset to NONE.
        return when (action) {
            is FirmwareAction.Reset            -> state.copy() to emptyList()
            is FirmwareAction.CheckForUpdate   -> state.copy(error = ErrorKind.NONE) to listOf(
                // The fetched result is emitted no sooner than one second after the request
                Observable.combineLatest(
                    (ComponentHolder.getInstance() as AppComponentImpl).firmwareStateStore.get()
                                    .getFirmwareVersionInfo(state.deviceStatus.serialNumber, state.deviceStatus.installedVersion, state.deviceStatus.hardwareRevision)
                                    .toEither(ErrorToGenericError)
                                    .toObservable()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(DidFetchActionFactory),
                    Observable.timer(1, TimeUnit.SECONDS),
                    ActionCombiner
                ).wrapAndMakeCancellable()
            )
            is FirmwareAction.DidFetchAvailableVersion -> when(action.firmwareVersionInfoResult){
                is Either.Error -> state.copy(error =
                    when (action.firmwareVersionInfoResult.error) {
                        is ServerException -> ErrorKind.CONNECTION_ERROR
                        else -> ErrorKind.GENERAL_ERROR
                    }
                ) to emptyList()
                is Either.Value -> state.copy(
                        firmwareVersionName = action.firmwareVersionInfoResult.value.versionName,
                        firmwareDownloadLink = action.firmwareVersionInfoResult.value.downloadLink
                    ) to emptyList()
            }
            is FirmwareAction.Dismiss          -> state.copy() to emptyList()
            is FirmwareAction.NoOp             -> state.copy() to emptyList()
            is FirmwareAction.InstallRequested -> state.copy() to listOf(ObservableWrapper.cancel(FirmwareSearchEffectCancelToken))
        }
    }
}
