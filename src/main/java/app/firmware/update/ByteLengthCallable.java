/*
 * Callable that returns the byte array's length, boxed as an Integer, each time it is called.
 */
package app.firmware.update;

import java.util.concurrent.Callable;

public final class ByteLengthCallable<V> implements Callable {
    public final byte[] data;

    public ByteLengthCallable(byte[] data) {
        this.data = data;
    }

    @Override
    public Object call() {
        return data.length;
    }
}
