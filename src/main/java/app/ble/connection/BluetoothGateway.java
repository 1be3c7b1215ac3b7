package app.ble.connection;

import java.util.List;

import app.kitchen.companion.device.ble.ActionError;
import app.kitchen.companion.device.ble.ConnectionError;
import app.kitchen.companion.device.ble.ConnectionStateEvent;
import app.kitchen.companion.device.ble.EffectError;
import app.kitchen.companion.device.ble.Endpoint;
import app.kitchen.companion.device.ble.FirmwareEvent;
import app.store.result.Result;
import r.a.a;
import r.a.j;
import r.a.q_2;

/**
 * Single entry point for BLE readiness, scanning, connecting, notifications and endpoint traffic.
 */
public interface BluetoothGateway {

    j<ReadinessState> observeReadiness();

    ReadinessState getReadiness();

    a connect(String endPointId);

    a disconnect();

    j<BleDeviceWithState> scanDevices(List<String> endpointIds, boolean isConnectableScan);

    a setNotifications(List<String> characteristicUuids);

    <Payload> q_2<Result<EffectError, Payload>> writeValue(Endpoint<Payload> endpoint, Payload value);

    /**
     * Despite the name, this stream emits ConnectionStateEvent values, not BondState.
     */
    j<ConnectionStateEvent> observeBondStates();

    /**
     * Despite the name, this stream emits ConnectionError values, not ConnectionState.
     */
    j<ConnectionError> observeConnectionState();

    <Response> j<Result<FirmwareEvent, Response>> sendRequest(Endpoint<Response> endpoint);

    <Response> q_2<Result<ActionError, Response>> sendCommand(Endpoint<Response> endpoint);
}
