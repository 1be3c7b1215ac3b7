/*
 * Picks one pre-split 244-byte chunk from a list by turning a byte offset into a list index.
 */
package app.firmware.update;

import app.core.util.ByteArrayData;

import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public final class FirmwareChunkCallable<V> implements Callable<byte[]> {
    public final int startIndex;
    public final int lBackTo;
    public final List overBinaryChunksData;

    public FirmwareChunkCallable(int startIndex, int lBackTo, List overBinaryChunksData) {
        this.startIndex = startIndex;
        this.lBackTo = lBackTo;
        this.overBinaryChunksData = overBinaryChunksData;
    }

    @Override
    public byte[] call() {
        // chunks are 244 bytes long
        int index = (startIndex - lBackTo) / 244;
        // The index is (startIndex - lBackTo) / 244 with integer division, so 732 and 244 give 488
        // / 244 = 2, and 500 and 0 also give 2; an index past the end of the list makes get throw.
        Timber.d("writeBinaryChunk from index " + index);
        return ((ByteArrayData) overBinaryChunksData.get(index)).getByteArray();
    }
}
