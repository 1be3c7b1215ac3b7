package app.bluetooth.scan;

import java.util.List;

import app.bluetooth.GattService;
import com.polidea.rxandroidble2.scan.ScanResult;
import io.reactivex.Observable;

public interface DeviceScanner {

    /**
     * Scans for devices that advertise any of the given services.
     */
    public abstract Observable<ScanResult> startScan(List<? extends GattService> configs);
}
