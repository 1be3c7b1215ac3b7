/*
 * Defines the Bluetooth operations the app uses: readiness as a stream or a snapshot, scanning,
 * connecting, disconnecting, and reading, writing or observing typed endpoints. Endpoint
 * operations report failures as the error side of a Result, and the success type follows the
 * endpoint's payload or response type.
 */
package app.ble.connection;

import java.util.List;

import app.ble.gatt.DeviceInvalidError;
import app.ble.gatt.LogConnectionError;
import app.ble.gatt.ObserveCharacteristicError;
import app.ble.gatt.ReadCharacteristicError;
import app.ble.gatt.Endpoint;
import app.ble.gatt.WriteCharacteristicError;
import app.store.result.Result;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface BluetoothGateway {

    Observable<ReadinessState> observeBleState();

    /**
     * Gives a synchronous snapshot, where observeBleState gives a stream of readiness changes.
     */
    ReadinessState getReadiness();

    Completable disconnect(String endPointId);

    Completable disconnect();

    Observable<BleDeviceWithState> scanDevices(List<String> endpointIds, boolean isConnectableScan);

    Completable connectDevices(List<String> deviceAddresses);

    <Payload> Single<Result<WriteCharacteristicError, Payload>> writeValue(Endpoint<Payload> endpoint, Payload value);

    /**
     * Devices removed after a connection failure.
     */
    Observable<DeviceInvalidError> observeDeviceInvalidErrors();

    /**
     * Connection errors, reported as they are handled.
     */
    Observable<LogConnectionError> observeConnectionErrors();

    <Response> Observable<Result<ObserveCharacteristicError, Response>> observe(Endpoint<Response> endpoint);

    <Response> Single<Result<ReadCharacteristicError, Response>> sendCommand(Endpoint<Response> endpoint);

    /**
     * Unless an implementation overrides this method, read returns exactly what sendCommand
     * returns for the same endpoint.
     */
    default <Response> Single<Result<ReadCharacteristicError, Response>> read(Endpoint<Response> endpoint) {
        return sendCommand(endpoint);
    }
}
