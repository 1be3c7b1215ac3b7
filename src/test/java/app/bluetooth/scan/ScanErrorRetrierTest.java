/*
 * Checks how ScanErrorRetrier, used as a retryWhen handler, reacts to a first failed scan. A
 * scan-throttle error resubscribes one second after the suggested retry time, or one second from
 * now if that time has passed. Any other error ends the scan. Each test drives time with a
 * TestScheduler that replaces the computation scheduler, and counts subscriptions to see when the
 * retry happened.
 */
package app.bluetooth.scan;

import static org.junit.Assert.assertEquals;

import com.polidea.rxandroidble2.exceptions.BleScanException;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

public class ScanErrorRetrierTest {
    private final TestScheduler clock = new TestScheduler();
    private final AtomicInteger scans = new AtomicInteger();

    @After
    public void reset() {
        // Restores the default schedulers so the test clock installed below doesn't carry over
        // into other tests.
        RxJavaPlugins.reset();
    }

    /** A scan that the system refuses the first time, with the given error, and then finds one result. */
    private TestObserver<String> scanFailingFirstWith(Throwable error) {
        // Installed before the chain is built, so any timer scheduled on the computation scheduler
        // runs on clock and fires only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // defer runs its lambda on every subscription, and retryWhen resubscribes on retry, so
        // scans counts attempts. The first attempt fails with error; the second emits one result
        // and completes.
        return Observable.defer(() -> scans.incrementAndGet() == 1 ? Observable.<String>error(error) : Observable.just("result"))
                .retryWhen(ScanErrorRetrier.INSTANCE)
                .test();
    }

    @Test
    public void aScanRefusedForTheSystemsScanLimitStartsAgain1sAfterTheSuggestedTime() {
        Date suggestion = new Date(System.currentTimeMillis() + 3_000);
        TestObserver<String> scan = scanFailingFirstWith(new BleScanException(BleScanException.UNDOCUMENTED_SCAN_THROTTLE, suggestion));

        // The suggestion lies 3 s after real now, so the retry is due near 4 s on the test clock.
        // At 3.8 s only the first attempt has run; by 4.1 s the second has.
        clock.advanceTimeBy(3_800, TimeUnit.MILLISECONDS);
        assertEquals(1, scans.get());
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        assertEquals(2, scans.get());
        scan.assertValue("result").assertNoErrors();
    }

    @Test
    public void aSuggestedTimeAlreadyPastRetriesAfter1s() {
        TestObserver<String> scan = scanFailingFirstWith(
                new BleScanException(BleScanException.UNDOCUMENTED_SCAN_THROTTLE, new Date(System.currentTimeMillis() - 5_000)));

        // A suggestion 5 s in the past adds no wait, leaving the 1 s delay: nothing has happened
        // by 0.9 s, and the retry has by 1.1 s.
        clock.advanceTimeBy(900, TimeUnit.MILLISECONDS);
        assertEquals(1, scans.get());
        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        scan.assertValue("result");
    }

    @Test
    public void anyOtherScanErrorEndsTheScan() {
        BleScanException bluetoothOff = new BleScanException(BleScanException.BLUETOOTH_DISABLED);
        TestObserver<String> scan = scanFailingFirstWith(bluetoothOff);

        // Ten seconds is far past either delay. The error reaches the observer unchanged and no
        // second subscription happens.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        scan.assertError(bluetoothOff);
        assertEquals(1, scans.get());
    }
}
