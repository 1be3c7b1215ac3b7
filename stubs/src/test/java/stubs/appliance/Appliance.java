// Test stand-in for the kitchen appliance: a Bluetooth LE peripheral, played below the real BLE client
// through Robolectric's Bluetooth shadows. Not the appliance's code; it holds its own values and answers from them.
package stubs.appliance;

import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.Function;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * One appliance. Create it inside a Robolectric test, call {@link #startAdvertising()}, then let the app scan and
 * connect. Answers over the air come on a thread of the appliance (as from a binder thread), after {@link #latencyMs};
 * scan results and bond broadcasts come on the main looper, so a paused main looper must be idled.
 */
public final class Appliance implements AutoCloseable {
    public static final UUID SYSTEM = sig(0x180A);
    public static final UUID MAINTENANCE = UUID.fromString("a8840600-4a8b-406f-a9b0-bbcf28363396");
    public static final UUID SERIAL_NUMBER = sig(0x2A25);
    public static final UUID FIRMWARE_REVISION = sig(0x2A26);
    public static final UUID HARDWARE_REVISION = sig(0x2A27);
    public static final UUID SOFTWARE_REVISION = sig(0x2A28);
    public static final UUID DATA = UUID.fromString("a8840601-4a8b-406f-a9b0-bbcf28363396");
    public static final UUID REMAINING_SIZE = UUID.fromString("a8840602-4a8b-406f-a9b0-bbcf28363396");
    public static final UUID FLOW_CONTROL = UUID.fromString("a8840603-4a8b-406f-a9b0-bbcf28363396");
    public static final UUID CCC = sig(0x2902);
    public static final int COMPANY_ID = 2158;
    public static final int MAX_MTU = 247;
    public static final int READY = 0, NOT_READY = 1, IN_PROGRESS = 2, CRC_CALCULATION = 3, CRC_ERROR = 4,
            READY_FOR_FLASH = 5, CONNECTION_WILL_BE_CLOSED = 6, RECEIVE_ERROR = 7, FLASH_ERROR = 8;

    public final String address;
    public final int ident;
    public volatile int rssi = -60;
    public volatile long latencyMs = 20, flashMs = 300, rebootMs = 1000, advertisingIntervalMs = 1000;

    private final BluetoothDevice device;
    private final Map<UUID, BluetoothGattCharacteristic> chars = new LinkedHashMap<>();
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final ScheduledExecutorService air;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable advert = this::advertise;

    private String serialNumber, firmwareRevision, hardwareRevision, softwareRevision;
    private Function<byte[], String> installsVersion;
    private volatile long corruptsByte = -1;
    private int flowControl = READY, mtu = 23, connections;
    private Integer announcedCrc;
    private long announcedSize = -1;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private final List<Integer> flowControlLog = new ArrayList<>();
    private volatile boolean advertising, rebooting;
    private boolean refuseConnections;
    private BluetoothGatt gatt, pending;

    /** ident: the int32 the advertisement carries in bytes 2..5 of the manufacturer data (the app shows it less 2 digits). */
    public Appliance(String address, int ident, String serialNumber, String firmwareRevision, String hardwareRevision,
            String softwareRevision) {
        this.address = address;
        this.ident = ident;
        this.serialNumber = serialNumber;
        this.firmwareRevision = firmwareRevision;
        this.hardwareRevision = hardwareRevision;
        this.softwareRevision = softwareRevision;
        BluetoothGattService system = new BluetoothGattService(SYSTEM, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[] {SERIAL_NUMBER, FIRMWARE_REVISION, HARDWARE_REVISION, SOFTWARE_REVISION}) {
            add(system, uuid, PROPERTY_READ);
        }
        BluetoothGattService maintenance = new BluetoothGattService(MAINTENANCE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        add(maintenance, DATA, PROPERTY_WRITE);
        add(maintenance, REMAINING_SIZE, PROPERTY_WRITE | PROPERTY_NOTIFY);
        add(maintenance, FLOW_CONTROL, PROPERTY_READ | PROPERTY_NOTIFY);
        services.add(system);
        services.add(maintenance);
        refresh();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setBondState(BluetoothDevice.BOND_NONE);
        shadow.setGattConnectionInterceptor(this::onConnectGatt);
        air = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "appliance " + address);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Already bonded with the phone; otherwise the appliance bonds on its first connection (BONDING, then BONDED broadcast). */
    public Appliance bonded() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return this;
    }

    /** Which software revision (2A28) an image installs; without it, an update keeps the revision. */
    public Appliance installsVersion(Function<byte[], String> installsVersion) {
        this.installsVersion = installsVersion;
        return this;
    }

    /**
     * A fault on the way in: the image byte at this index arrives with its bits flipped, so the CRC the appliance
     * computes over what it received differs from the one the app announced (the appliance then answers CRC_ERROR).
     */
    public Appliance corruptsReceivedByte(long index) {
        corruptsByte = index;
        return this;
    }

    /** Sets the flow control state (e.g. NOT_READY) and notifies it when the app listens. */
    public void setFlowControl(int code) {
        later(0, () -> flow(code));
    }

    /** Advertises now and every advertisingIntervalMs (main looper time); connection attempts are answered while on. */
    public void startAdvertising() {
        synchronized (this) {
            if (advertising) return;
            advertising = true;
        }
        main.post(advert);
        later(latencyMs, this::acceptPending);
    }

    public synchronized void stopAdvertising() {
        advertising = false;
        main.removeCallbacks(advert);
    }

    /** Out of range: stops advertising and drops its link. */
    public void outOfRange() {
        stopAdvertising();
        dropConnection();
    }

    /** Connection attempts fail (status 133) instead of connecting. */
    public synchronized void refuseConnections(boolean refuse) {
        refuseConnections = refuse;
    }

    /** Drops the link as if out of range (status 8); an update in progress is abandoned. */
    public void dropConnection() {
        BluetoothGatt link;
        synchronized (this) {
            link = link();
        }
        if (link != null) disconnect(link, 8);
    }

    public synchronized String softwareRevision() {
        return softwareRevision;
    }

    public synchronized int flowControl() {
        return flowControl;
    }

    /** Every flow control state the appliance took during updates, in order. */
    public synchronized List<Integer> flowControlLog() {
        return new ArrayList<>(flowControlLog);
    }

    /** The image bytes received in the latest update. */
    public synchronized byte[] receivedImage() {
        return image.toByteArray();
    }

    public synchronized Integer receivedCrc() {
        return announcedCrc;
    }

    public synchronized long receivedSize() {
        return announcedSize;
    }

    public synchronized boolean isConnected() {
        return link() != null;
    }

    public synchronized int connectionCount() {
        return connections;
    }

    public synchronized int mtu() {
        return mtu;
    }

    public BluetoothDevice device() {
        return device;
    }

    @Override
    public void close() {
        stopAdvertising();
        shadowOf(device).setGattConnectionInterceptor(null);
        air.shutdownNow();
    }

    // The radio side.

    private void advertise() {
        if (!advertising) return;
        if (!rebooting && phoneBluetoothOn()) {
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (scanner != null) {
                ScanResult result =
                        new ScanResult(device, ScanRecord.parseFromBytes(record()), rssi, SystemClock.elapsedRealtimeNanos());
                List<ShadowBluetoothLeScanner.ScanParams> scans;
                try {
                    scans = new ArrayList<>(shadowOf(scanner).getActiveScans());
                } catch (RuntimeException concurrentChange) {
                    scans = new ArrayList<>();
                }
                for (ShadowBluetoothLeScanner.ScanParams scan : scans) {
                    if (scan.scanCallback() != null && (scan.scanFilters().isEmpty()
                            || scan.scanFilters().stream().anyMatch((ScanFilter filter) -> filter.matches(result)))) {
                        // Every matching scan gets onScanResult with CALLBACK_TYPE_ALL_MATCHES
                        // whatever its ScanSettings ask for. On Android, a scan with a report
                        // delay gets batched results, and a first-match callback type reports a
                        // device only once.
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
            }
        }
        main.postDelayed(advert, advertisingIntervalMs);
    }

    /** Flags, 16-bit service UUID, 128-bit service UUID, manufacturer data (2 bytes, then ident as int32 LE). */
    private byte[] record() {
        ByteBuffer buffer = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[] {2, 0x01, 0x06, 3, 0x03}).putShort((short) 0x180A);
        buffer.put(new byte[] {17, 0x07}).putLong(MAINTENANCE.getLeastSignificantBits()).putLong(MAINTENANCE.getMostSignificantBits());
        buffer.put(new byte[] {9, (byte) 0xFF}).putShort((short) COMPANY_ID).putShort((short) 0).putInt(ident);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    private void onConnectGatt(BluetoothGatt connecting) {
        ShadowBluetoothGatt shadow = shadowOf(connecting);
        shadow.setGattCallback(new Link(shadow.getGattCallback()));
        services.forEach(shadow::addDiscoverableService);
        shadow.allowCharacteristicNotification(chars.get(REMAINING_SIZE));
        shadow.allowCharacteristicNotification(chars.get(FLOW_CONTROL));
        synchronized (this) {
            pending = connecting;
        }
        later(latencyMs, this::acceptPending);
    }

    /** Autoconnect: a connection attempt waits until the appliance is on (advertising, not rebooting). */
    private void acceptPending() {
        BluetoothGatt connecting;
        boolean refuse;
        synchronized (this) {
            if (pending == null || !advertising || rebooting || !phoneBluetoothOn()) return;
            connecting = pending;
            pending = null;
            if (shadowOf(connecting).isClosed()) return;
            refuse = refuseConnections;
            if (!refuse) {
                gatt = connecting;
                connections++;
                mtu = 23;
                startOver();
                for (BluetoothGattCharacteristic c : chars.values()) {
                    BluetoothGattDescriptor ccc = c.getDescriptor(CCC);
                    // Notifications are switched off on every new connection, bonded or not. The
                    // Bluetooth Core specification has a server keep a bonded client's
                    // configuration across connections.
                    if (ccc != null) ccc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
            }
        }
        if (refuse) {
            shadowOf(connecting).getGattCallback().onConnectionStateChange(connecting, 133, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        shadowOf(connecting).notifyConnection(address);
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            later(latencyMs, () -> bond(BluetoothDevice.BOND_BONDING));
            later(3 * latencyMs, () -> bond(BluetoothDevice.BOND_BONDED));
        }
    }

    /** The phone hears the appliance only while its Bluetooth is on. */
    private static boolean phoneBluetoothOn() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /** An interrupted transfer starts over: the announced CRC and size are forgotten with the bytes received. */
    private synchronized void startOver() {
        if (flowControl != IN_PROGRESS) return;
        flowControl = READY;
        announcedCrc = null;
        announcedSize = -1;
    }

    private void bond(int state) {
        int previous = device.getBondState();
        shadowOf(device).setBondState(state);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
    }

    private void disconnect(BluetoothGatt link, int status) {
        shadowOf(link).getGattCallback().onConnectionStateChange(link, status, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** The current link, unless the app has closed it. */
    private BluetoothGatt link() {
        if (gatt != null && shadowOf(gatt).isClosed()) gatt = null;
        return gatt;
    }

    private void notify(UUID uuid, byte[] value) {
        BluetoothGatt link;
        BluetoothGattCharacteristic c = chars.get(uuid);
        synchronized (this) {
            link = link();
            if (link == null || !Arrays.equals(c.getDescriptor(CCC).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
            c.setValue(value);
        }
        shadowOf(link).getGattCallback().onCharacteristicChanged(link, c, value);
    }

    // The firmware update.

    private void received(UUID uuid, byte[] value) {
        synchronized (this) {
            if (DATA.equals(uuid) && flowControl == READY && announcedSize < 0) {
                announcedCrc = value.length == 2 ? (int) uint(value) : null;
                image.reset();
                if (announcedCrc == null) later(latencyMs, () -> flow(RECEIVE_ERROR));
            } else if (REMAINING_SIZE.equals(uuid) && flowControl == READY) {
                if (announcedCrc == null || value.length != 4) {
                    later(latencyMs, () -> flow(RECEIVE_ERROR));
                } else {
                    announcedSize = uint(value);
                    image.reset();
                    later(latencyMs, () -> flow(IN_PROGRESS));
                }
            } else if (DATA.equals(uuid) && flowControl == IN_PROGRESS) {
                long corrupted = corruptsByte - image.size();
                if (corrupted >= 0 && corrupted < value.length) {
                    value = value.clone();
                    value[(int) corrupted] ^= (byte) 0xFF;
                }
                image.write(value, 0, value.length);
                long left = announcedSize - image.size();
                if (left < 0) {
                    later(latencyMs, () -> flow(RECEIVE_ERROR));
                } else {
                    later(latencyMs, () -> notify(REMAINING_SIZE, uint32(left)));
                    if (left == 0) check();
                }
            }
        }
    }

    private synchronized void check() {
        boolean crcMatches = crc16(image.toByteArray()) == announcedCrc;
        later(2 * latencyMs, () -> flow(CRC_CALCULATION));
        if (!crcMatches) {
            later(3 * latencyMs, () -> flow(CRC_ERROR));
            return;
        }
        later(3 * latencyMs, () -> flow(READY_FOR_FLASH));
        later(4 * latencyMs + flashMs, () -> flow(CONNECTION_WILL_BE_CLOSED));
        later(5 * latencyMs + flashMs, this::reboot);
    }

    /** Takes a flow control state and notifies it; an error ends the update, and the appliance is ready again. */
    private void flow(int code) {
        synchronized (this) {
            flowControl = code;
            flowControlLog.add(code);
            refresh();
        }
        notify(FLOW_CONTROL, uint16(code));
        if (code == CRC_ERROR || code == RECEIVE_ERROR) {
            synchronized (this) {
                flowControl = READY;
                announcedSize = -1;
                refresh();
            }
        }
    }

    private void reboot() {
        BluetoothGatt link;
        synchronized (this) {
            link = link();
            gatt = null;
            rebooting = true;
        }
        if (link != null) disconnect(link, 19);
        later(rebootMs, () -> {
            synchronized (this) {
                String installed = installsVersion == null ? null : installsVersion.apply(image.toByteArray());
                if (installed != null) softwareRevision = installed;
                flowControl = READY;
                announcedSize = -1;
                rebooting = false;
                refresh();
            }
            acceptPending();
        });
    }

    private synchronized void refresh() {
        chars.get(SERIAL_NUMBER).setValue(serialNumber.getBytes(StandardCharsets.UTF_8));
        chars.get(FIRMWARE_REVISION).setValue(firmwareRevision.getBytes(StandardCharsets.UTF_8));
        chars.get(HARDWARE_REVISION).setValue(hardwareRevision.getBytes(StandardCharsets.UTF_8));
        chars.get(SOFTWARE_REVISION).setValue(softwareRevision.getBytes(StandardCharsets.UTF_8));
        chars.get(FLOW_CONTROL).setValue(uint16(flowControl));
    }

    private void later(long delayMs, Runnable step) {
        if (!air.isShutdown()) air.schedule(step, delayMs, MILLISECONDS);
    }

    private void add(BluetoothGattService service, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, PERMISSION_READ | PERMISSION_WRITE);
        if ((properties & PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCC, PERMISSION_READ | PERMISSION_WRITE));
        }
        c.setValue(new byte[0]);
        service.addCharacteristic(c);
        chars.put(uuid, c);
    }

    /** What the app's client sees: every callback passes through, after the appliance has taken its part. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (Appliance.this) {
                    if (gatt == g) gatt = null;
                    startOver();
                }
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int requested, int status) {
            synchronized (Appliance.this) {
                mtu = Math.min(requested, MAX_MTU);
            }
            app.onMtuChanged(g, mtu(), status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            byte[] held;
            synchronized (Appliance.this) {
                refresh();
                held = c.getValue();
            }
            app.onCharacteristicRead(g, c, held, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            received(c.getUuid(), value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            app.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
            // Reports the rssi field and ignores the value it is called with, whereas on a phone
            // the stack measures the signal strength of the link.
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(g, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyRead(g, txPhy, rxPhy, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            app.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt g, int interval, int latency, int timeout, int status) {
            app.onConnectionUpdated(g, interval, latency, timeout, status);
        }
    }

    // Little-endian numbers and the checksum (CRC-16, polynomial 0x1021, start value 0x1D0F, as the app computes it).

    private static long uint(byte[] value) {
        long result = 0;
        for (int i = value.length - 1; i >= 0; i--) result = result << 8 | (value[i] & 0xFF);
        return result;
    }

    private static byte[] uint16(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }

    private static byte[] uint32(long value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int crc16(byte[] data) {
        int crc = 0x1D0F;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    private static UUID sig(int shortUuid) {
        return new UUID(0x0000_0000_0000_1000L | (long) shortUuid << 32, 0x8000_0080_5f9b_34fbL);
    }
}
