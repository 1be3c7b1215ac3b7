/*
 * Shared scan constants; SCAN_TIMEOUT_NANOS is five seconds, or 5,000,000,000 nanoseconds.
 */
package app.bluetooth.scan;

import java.util.concurrent.TimeUnit;

public final class ScanConstants {

    public static final int INITIAL_VALUE = 0;

    public static final long SCAN_TIMEOUT_NANOS = TimeUnit.NANOSECONDS.convert(5L, TimeUnit.SECONDS);
}
