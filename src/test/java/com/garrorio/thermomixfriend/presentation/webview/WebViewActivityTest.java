/*
 * Checks how the web page screen switches its content flipper between loading, page and error, and
 * how it handles mailto links. Robolectric's WebView does not load pages. Each test therefore
 * takes the WebViewClient the activity installed, calls its callbacks by hand, and waits for the
 * flipper child the activity should show. openFaq must run first in every test, because it sets
 * host.
 */
package com.garrorio.thermomixfriend.presentation.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.garrorio.thermomixfriend.R;
import com.garrorio.thermomixfriend.presentation.more.MoreActivity;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.AppProcess;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Child indices of contentFlipper; the tests rely on the layout keeping loading, page and
     * error in this order.
     */
    private static final int LOADING = 0, PAGE = 1, ERROR = 2;
    @Rule
    public final AppProcess app = new AppProcess(0);
    /**
     * Set by openFaq and null until that has run.
     */
    private Host host;

    @Test
    public void aLoadMovesFromLoadingToThePage() {
        WebViewClient client = openFaq();
        host.idleUntil(() -> shownChild() == LOADING);
        // Stands in for a finished load; this call alone is what the test expects to move the
        // flipper from loading to the page.
        client.onPageFinished(webView(), "https://www.example.com/faq");
        host.idleUntil(() -> shownChild() == PAGE);
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndRetryLoadsAgain() {
        WebViewClient client = openFaq();
        // The failing request is built as a main-frame GET for the page's own URL, as the page's
        // load would be.
        client.onReceivedError(webView(), request("https://www.example.com/faq"), error(WebViewClient.ERROR_HOST_LOOKUP));
        host.idleUntil(() -> shownChild() == ERROR);
        View errorView = host.find("webViewError");
        assertEquals("Something went wrong", ((TextView) errorView.findViewById(R.id.title)).getText().toString());
        assertEquals("The page could not be loaded. Please try again later.",
                ((TextView) errorView.findViewById(R.id.message)).getText().toString());

        host.tap("button");
        // Retry must call reload on the WebView exactly once, as counted by Robolectric's shadow,
        // and return the flipper to loading.
        host.idleUntil(() -> shadowOf(webView()).getReloadInvocations() == 1);
        host.idleUntil(() -> shownChild() == LOADING);
        client.onPageFinished(webView(), "https://www.example.com/faq");
        host.idleUntil(() -> shownChild() == PAGE);
    }

    @Test
    public void aMailtoLinkOpensAMail() {
        WebViewClient client = openFaq();
        // A true result tells the WebView not to load the link itself; the activity instead starts
        // an ACTION_SENDTO intent carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(webView(), request("mailto:help@example.com")));
        Intent mail = shadowOf(host.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:help@example.com"), mail.getData());
    }

    /** Opens the FAQ page from the more menu and waits for its load to start; returns the page's client. */
    private WebViewClient openFaq() {
        app.launch();
        host = app.host;
        shadowOf(host.current()).clickMenuItem(R.id.more);
        host.idleUntil(() -> host.current() instanceof MoreActivity);
        app.open("moreFAQ", WebViewActivity.class);
        host.idleUntil(() -> "https://www.example.com/faq".equals(shadowOf(webView()).getLastLoadedUrl()));
        return shadowOf(webView()).getWebViewClient();
    }

    private WebView webView() {
        return host.find("webView");
    }

    private int shownChild() {
        return ((ViewFlipper) host.find("contentFlipper")).getDisplayedChild();
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture, no redirect and no headers, for any URL given.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebResourceError error(int code) {
        return new WebResourceError() {
            @Override public int getErrorCode() { return code; }
            // Only the code varies; the description stays fixed whatever code is passed.
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
