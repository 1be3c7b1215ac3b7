/*
 * Opens a mailto URL by starting an ACTION_SENDTO intent whose data is the parsed URI.
 */
package app.ui.webview

import android.content.Intent
import android.net.Uri
import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity

class MailtoLauncher(activity: WebViewActivity) :
    Function1<String, Unit> by { url ->
        activity.startActivity(Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse(url) })
    }
