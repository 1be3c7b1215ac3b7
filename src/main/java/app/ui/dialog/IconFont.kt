package app.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.res.ResourcesCompat
import com.garrorio.thermomixfriend.R
import java.nio.ByteBuffer
import java.util.Arrays

/**
 * 41 glyphs in total. Each pre-rendered bitmap is 16 × 16 ALPHA_8 = 256 bytes, so the cache holds
 * about 10 KB per font.
 */
private val iconGlyphs = listOf(
    '\u00ae',
    '\u2044',
    '\u2153',
    '\u2154',
    '\ue011',
    '\ue012',
    '\ue014',
    '\ue016',
    '\ue018',
    '\ue019',
    '\ue01e'
)
    .plus('\ue031'..'\ue033')
    .plus(('\ue001'..'\ue00d').toList())
    .plus(('\ue020'..'\ue023').toList())
    .plus(('\ue026'..'\ue02f').toList())
    .toTypedArray()

// One paint per font, never cleared, so it stays in memory for the whole process lifetime.
private val fontPaints = HashMap<Typeface, Paint>()

/**
 * Keyed by font and then by glyph. Filled once on first use and never cleared.
 */
private val glyphBitmaps = HashMap<Typeface, HashMap<Char, ByteArray>>()

/**
 * Shared across fonts and calls and never cleared. A character matched once skips rendering in
 * every later call.
 */
private val appliedChars = HashSet<Char>()

/**
 * Try not to call it too often, because it has to render the glyphs into bitmaps, test all
 * available icon glyphs against the rendered bitmap and create a resulting string.
 */
fun CharSequence.applyIconFont(context: Context): Spannable {
    // Spans go on a copy, leaving the receiver unchanged. Empty input returns an empty copy and
    // never builds the cache.
    val mutableIconText = SpannableStringBuilder(this)
    // Fails with NullPointerException if the font lookup returns null.
    val iconGlyphFont = ResourcesCompat.getFont(context, R.font.garrorio_icons)!!

    // Advances once per character, so it always equals endStringIndex and each span covers exactly
    // one character.
    var startStringIndex = 0
    this.forEachIndexed { endStringIndex, currentChar ->
        if (!fontPaints.containsKey(iconGlyphFont)) {
            // The cache is built inside the loop on the first character, so a font's glyphs are
            // rendered once per process.
            val paint = Paint()
            paint.typeface = iconGlyphFont
            fontPaints[iconGlyphFont] = paint

            // PRE-Render all existing icons into a byte array collector
            glyphBitmaps[iconGlyphFont] = hashMapOf<Char, ByteArray>().apply {
                iconGlyphs.forEach {
                    val bitmap = renderGlyphBitmap(it, paint)
                    // Copy this bitmap's pixels to a ByteArray
                    val buffer = ByteBuffer.allocate(bitmap.byteCount)
                    bitmap.copyPixelsToBuffer(buffer)
                    put(it, buffer.array())
                }
            }
        }

        // Characters already recognized as icon glyphs need no rendering
        if (appliedChars.contains(currentChar)) {
            addIconSpan(iconGlyphFont, startStringIndex, endStringIndex + 1, mutableIconText)
            startStringIndex++
            return@forEachIndexed
        }
        val iconGlyphPaint: Paint = fontPaints[iconGlyphFont]!!
        val bitmap: Bitmap = renderGlyphBitmap(currentChar, iconGlyphPaint)
        val buffer = ByteBuffer.allocate(bitmap.byteCount)
        bitmap.copyPixelsToBuffer(buffer)
        val compareByteArray = buffer.array()

        // A character counts as an icon only when its rendered pixels exactly equal some icon
        // glyph's. Any character that renders identically also matches.
        if (iconGlyphs.any {
                Arrays.equals(compareByteArray, glyphBitmaps[iconGlyphFont]!![it])
            }) {
            appliedChars.add(currentChar)
            addIconSpan(iconGlyphFont, startStringIndex, endStringIndex + 1, mutableIconText)
        }
        startStringIndex++
    }

    return mutableIconText
}

internal fun renderGlyphBitmap(glyph: Char, paint: Paint): Bitmap {
    // Draws at baseline y = 8 with the paint's text size. Anything outside the 16 × 16 area is
    // clipped and left out of the comparison.
    val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ALPHA_8)
    val canvas = Canvas(bitmap)
    canvas.drawText("$glyph", 0f, 8f, paint)
    return bitmap
}

private fun addIconSpan(
    iconGlyphFont: Typeface,
    startStringIndex: Int,
    endStringIndex: Int,
    mutableIconText: SpannableStringBuilder
) {
    // With exclusive-exclusive bounds, text inserted at either edge does not pick up the icon
    // font.
    mutableIconText.setSpan(
        TypefaceSpan(iconGlyphFont),
        startStringIndex,
        endStringIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}
