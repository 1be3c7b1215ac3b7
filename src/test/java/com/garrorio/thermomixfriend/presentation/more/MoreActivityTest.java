package com.garrorio.thermomixfriend.presentation.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import androidx.appcompat.widget.Toolbar;
import app.overview.SavedAppliances;
import com.garrorio.thermomixfriend.R;
import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private SavedAppliances saved;

    @Test
    public void theFaqAndLegalRowsOpenTheirPages() {
        saved = new SavedAppliances(0);
        saved.launch();
        Host host = saved.host;
        shadowOf(host.current()).clickMenuItem(R.id.more);
        host.idleUntil(() -> host.current() instanceof MoreActivity);

        saved.open("moreFAQ", WebViewActivity.class);
        assertPage(host, "Questions and answers", "https://www.example.com/faq");
        assertTrue(host.back() instanceof MoreActivity);
        saved.open("moreLegal", WebViewActivity.class);
        assertPage(host, "Legal notices", "https://www.example.com/legal");
    }

    private static void assertPage(Host host, String title, String url) {
        assertEquals(title, ((Toolbar) host.find("toolbar")).getTitle().toString());
        assertEquals(url, shadowOf((WebView) host.find("webView")).getLastLoadedUrl());
    }

    @After
    public void stop() {
        if (saved != null) saved.close();
    }
}
