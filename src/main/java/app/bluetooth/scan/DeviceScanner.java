package app.bluetooth.scan;

import java.util.List;

import app.kitchen.companion.device.ble.ScanFilter;
import p.g.a.t0.e;
import r.a.j;

public interface DeviceScanner {

    /**
     * The wildcard lets callers pass a list of any ScanFilter subtype.
     */
    public abstract j<e> scan(List<? extends ScanFilter> configs);
}
