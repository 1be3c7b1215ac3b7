package app.ble.connection;

import java.util.List;

import app.kitchen.companion.device.ble.ActionError;
import app.kitchen.companion.device.ble.ConnectionError;
import app.kitchen.companion.device.ble.ConnectionStateEvent;
import app.kitchen.companion.device.ble.EffectError;
import app.kitchen.companion.device.ble.Endpoint;
import app.kitchen.companion.device.ble.FirmwareEvent;
import app.store.result.Result;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Single entry point for BLE readiness, scanning, connecting, notifications and endpoint traffic.
 */
public interface BluetoothGateway {

    Observable<ReadinessState> observeReadiness();

    ReadinessState getReadiness();

    Completable connect(String endPointId);

    Completable disconnect();

    Observable<BleDeviceWithState> scanDevices(List<String> endpointIds, boolean isConnectableScan);

    Completable setNotifications(List<String> characteristicUuids);

    <Payload> Single<Result<EffectError, Payload>> writeValue(Endpoint<Payload> endpoint, Payload value);

    /**
     * Despite the name, this stream emits ConnectionStateEvent values, not BondState.
     */
    Observable<ConnectionStateEvent> observeBondStates();

    /**
     * Despite the name, this stream emits ConnectionError values, not ConnectionState.
     */
    Observable<ConnectionError> observeConnectionState();

    <Response> Observable<Result<FirmwareEvent, Response>> sendRequest(Endpoint<Response> endpoint);

    <Response> Single<Result<ActionError, Response>> sendCommand(Endpoint<Response> endpoint);
}
