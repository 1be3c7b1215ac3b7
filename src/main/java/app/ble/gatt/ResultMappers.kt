/*
 * Turns gateway streams into streams of Result, with one error type for reads, one for writes and
 * one for observations. The Single forms rely on toEither with a cast function. The Observable
 * form wraps each value as Result.Value and, on an error, continues with whatever MapErrorFunction
 * makes of it.
 */
package app.ble.gatt

import app.bluetooth.util.toEither
import app.store.result.CastThrowableToActionError
import app.store.result.CastThrowableToEffectError
import app.store.result.CastThrowableToFirmwareEvent
import app.store.result.MapErrorFunction
import app.store.result.Result
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The gateway's errors of its own kind become Result.Error values; any other error stays an error
 * of the stream.
 */
fun <V> Single<V>.toReadError(): Single<Result<ReadCharacteristicError, V>> =
    toEither(CastThrowableToActionError.instance)

fun <V> Single<V>.toWriteError(): Single<Result<WriteCharacteristicError, V>> =
    toEither(CastThrowableToEffectError.instance)

fun <V> Observable<V>.toObserveError(): Observable<Result<ObserveCharacteristicError, V>> =
    map<Result<ObserveCharacteristicError, V>> { Result.Value(it) }
        .onErrorResumeNext(MapErrorFunction<V, ObserveCharacteristicError>(CastThrowableToFirmwareEvent.instance))
