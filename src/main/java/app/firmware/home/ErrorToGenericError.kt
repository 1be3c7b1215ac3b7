/*
 * Passes a Throwable to mapToConnectionOrHttpError and casts its result to GenericError, failing
 * with ClassCastException otherwise.
 */
package app.firmware.home

import app.bluetooth.util.mapToConnectionOrHttpError
import app.network.ApiException as GenericError

object ErrorToGenericError : (Throwable) -> GenericError {
    override fun invoke(throwable: Throwable) =
            mapToConnectionOrHttpError(throwable) as GenericError
}
