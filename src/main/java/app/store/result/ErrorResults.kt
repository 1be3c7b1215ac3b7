package app.store.result

import app.ble.gatt.ObserveCharacteristicError
import app.ble.gatt.ReadCharacteristicError
import app.ble.gatt.WriteCharacteristicError
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A read error becomes an Error result; any other throwable stays the Single's error.
 */
@Suppress("UNCHECKED_CAST")
fun <V> Single<V>.toReadError(): Single<Result<ReadCharacteristicError, V>> = this
    .map(ValueToResult)
    .onErrorResumeNext(MapErrorToSingle<V, ReadCharacteristicError>(CastThrowableToActionError.instance)) as Single<Result<ReadCharacteristicError, V>>

/**
 * A write error becomes an Error result; any other throwable stays the Single's error.
 */
@Suppress("UNCHECKED_CAST")
fun <V> Single<V>.toWriteError(): Single<Result<WriteCharacteristicError, V>> = this
    .map(ValueToResult)
    .onErrorResumeNext(MapErrorToSingle<V, WriteCharacteristicError>(CastThrowableToEffectError.instance)) as Single<Result<WriteCharacteristicError, V>>

/**
 * An observe error becomes one Error item and completion; any other throwable stays the error.
 */
@Suppress("UNCHECKED_CAST")
fun <V> Observable<V>.toObserveError(): Observable<Result<ObserveCharacteristicError, V>> = this
    .map(ValueToResult)
    .onErrorResumeNext(MapErrorFunction<V, ObserveCharacteristicError>(CastThrowableToFirmwareEvent.instance)) as Observable<Result<ObserveCharacteristicError, V>>
