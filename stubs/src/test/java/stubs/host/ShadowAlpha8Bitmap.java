// Host stand-in: Robolectric's legacy Bitmap copies pixels out only for 4-byte configs. A device copies
// one byte a pixel for ALPHA_8, which the icon font's glyph comparison uses; this shadow does the same.
package stubs.host;

import android.graphics.Bitmap;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(Bitmap.class)
public class ShadowAlpha8Bitmap extends ShadowLegacyBitmap {
    @Override
    @Implementation
    protected void copyPixelsToBuffer(Buffer dst) {
        if (getConfig() != Bitmap.Config.ALPHA_8) {
            super.copyPixelsToBuffer(dst);
            return;
        }
        // Only a ByteBuffer works here; Bitmap also takes a ShortBuffer or IntBuffer.
        ByteBuffer bytes = (ByteBuffer) dst;
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                bytes.put((byte) (getPixel(x, y) >>> 24));
            }
        }
    }
}
