package app.firmware.update;

import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * CrcCallable
 *
 * Calculates a CRC checksum from a byte array.
 */
public final class CrcCallable<V> implements Callable {
    public final byte[] data;

    public CrcCallable(byte[] data) {
        this.data = data;
    }

    /**
     * Returns a boxed Integer from 0 to 65535.
     */
    @Override
    public Object call() {
        byte[] data = this.data;
        // Empty input skips the loop and returns 0x1D0F, which is 7439.
        int crcStartMask = 0x1D0F;
        int crcPolynomial = 0x1021;

        // Start with the result value set to the start value.
        int result = crcStartMask;

        int length = data.length;
        for (int i = 0; i < 0 + length && i < data.length; i++) {
            byte value = data[i];

            // Loop over the bits of the byte, read left to right.
            for (int j = 0; j < 8; j++) {

                // Whether the high bit (bit 15) of the result value is set.
                boolean isMsbSet = (result >> 15 & 1) == 1;

                // Whether the j-th bit of the data byte, counted from the left, is set.
                boolean isBitSet = (value >> 7 - j & 1) == 1;

                // Bits above 15 build up here. Only bit 15 is read, and the final mask drops the
                // rest.
                result <<= 1;

                // If the two bits differ, xor the result with the polynomial.
                if (isBitSet ^ isMsbSet) {
                    result ^= crcPolynomial;
                }
            }
        }
        result = (result ^ 0) & 0xFFFF;
        Timber.d("writeChecksumEffect, checksum=" + result, new Object[0]);
        return result;
    }
}
