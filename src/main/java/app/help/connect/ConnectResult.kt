/*
 * Bundles each way the connect screen can end with its activity result code, exit animation and
 * toolbar icon, so choosing one value sets all three.
 */
package app.help.connect

import android.app.Activity
import androidx.annotation.AnimRes
import androidx.annotation.DrawableRes
import com.garrorio.thermomixfriend.R

/**
 * What the connect screen hands back to the scanner, how it leaves, and its toolbar icon.
 */
enum class ConnectResult(
    val resultCode: Int,
    @AnimRes val exitAnimation: Int,
    @DrawableRes val navigationIcon: Int
) {
    /**
     * Backing out reports a cancelled result, slides away to the right and shows a back arrow.
     */
    NOT_CONNECTED(Activity.RESULT_CANCELED, R.anim.slide_out_to_right, R.drawable.ic_arrow_back),
    CONNECTED(Activity.RESULT_OK, R.anim.slide_out_down, R.drawable.ic_close)
}
