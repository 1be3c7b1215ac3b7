/*
 * Checks CrcCallable's 16-bit checksum against the standard check string. It also checks empty
 * input, where no bytes are folded in and the start value comes back unchanged.
 */
package app.firmware.update;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class CrcCallableTest {
    @Test
    public void checksumIsCrc16WithStartValue1D0F() {
        // Worked out bit by bit: polynomial 0x1021, start value 0x1D0F, no final xor.
        assertEquals(0xE5CC, new CrcCallable<>("123456789".getBytes(StandardCharsets.US_ASCII)).call());
        assertEquals(0x1D0F, new CrcCallable<>(new byte[0]).call());
    }
}
