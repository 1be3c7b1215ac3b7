package app.firmware.home

import app.bluetooth.util.mapToConnectionOrHttpError
import app.network.ApiException
import io.reactivex.Single

/**
 * Root home, firmware home, then the version check for this device; a 204 gives an empty version
 * name and no download link. Fails with an ApiException: ConnectionException or ServerException
 * where mapToConnectionOrHttpError gives one, a plain ApiException otherwise.
 */
fun FirmwareHomeSource.getFirmwareVersionInfo(deviceId: String, firmwareVersion: String, hardwareVersion: String): Single<FirmwareVersionInfo> =
    firmwareHomeRepository.load
        .flatMapObservable(FirmwareLinkExpander(this, deviceId, hardwareVersion, firmwareVersion))
        .singleOrError()
        .onErrorResumeNext { error: Throwable ->
            Single.error(error.mapToConnectionOrHttpError().let { it as? ApiException ?: ApiException(it) })
        }
