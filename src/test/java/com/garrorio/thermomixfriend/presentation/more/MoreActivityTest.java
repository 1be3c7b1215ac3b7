/*
 * Checks that the FAQ and legal rows of the more screen each open WebViewActivity with their own
 * toolbar title and URL. The more screen is reached through the R.id.more menu item of the
 * launched activity. assertPage reads the title from the toolbar and the URL from Robolectric's
 * record of the last one the WebView loaded.
 */
package com.garrorio.thermomixfriend.presentation.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import androidx.appcompat.widget.Toolbar;
import com.garrorio.thermomixfriend.R;
import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.AppProcess;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    @Rule
    public final AppProcess app = new AppProcess(0);

    @Test
    public void theFaqAndLegalRowsOpenTheirPages() {
        app.launch();
        Host host = app.host;
        shadowOf(host.current()).clickMenuItem(R.id.more);
        host.idleUntil(() -> host.current() instanceof MoreActivity);

        app.open("moreFAQ", WebViewActivity.class);
        assertPage(host, "Questions and answers", "https://www.example.com/faq");
        // Back from the FAQ page must land on the more screen again; otherwise the legal row could
        // not be tapped.
        assertTrue(host.back() instanceof MoreActivity);
        app.open("moreLegal", WebViewActivity.class);
        assertPage(host, "Legal notices", "https://www.example.com/legal");
    }

    private static void assertPage(Host host, String title, String url) {
        assertEquals(title, ((Toolbar) host.find("toolbar")).getTitle().toString());
        assertEquals(url, shadowOf((WebView) host.find("webView")).getLastLoadedUrl());
    }
}
