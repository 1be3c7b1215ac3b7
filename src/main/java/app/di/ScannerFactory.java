/*
 * Provider that creates a new ServiceScanner on each get() after null-checking its module;
 * AppComponentImpl caches it as the DeviceScanner binding.
 */
package app.di;

import java.util.Objects;

import app.bluetooth.scan.ServiceScanner;

public final class ScannerFactory implements javax.inject.Provider {

    public final ApplicationModule module;

    @Override
    public Object get() {
        Objects.requireNonNull(this.module);
        return new ServiceScanner();
    }

    public ScannerFactory(ApplicationModule module) {
        this.module = module;
    }
}
