/*
 * Same conversion as ErrorToGenericError: the Throwable goes through mapToConnectionOrHttpError
 * and the result is cast to GenericError.
 */
package app.firmware.home

import app.bluetooth.util.mapToConnectionOrHttpError
import app.network.ApiException as GenericError

object ThrowableToGenericError : (Throwable) -> GenericError {
    override fun invoke(throwable: Throwable) =
            mapToConnectionOrHttpError(throwable) as GenericError
}
