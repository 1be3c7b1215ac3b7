package app.bluetooth.scan;

import java.util.List;

import app.kitchen.companion.device.ble.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import io.reactivex.Observable;

public interface DeviceScanner {

    /**
     * The wildcard lets callers pass a list of any ScanFilter subtype.
     */
    public abstract Observable<ScanResult> scan(List<? extends ScanFilter> configs);
}
