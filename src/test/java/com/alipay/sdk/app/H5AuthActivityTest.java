/*
 * Opens H5AuthActivity with and without a url extra and calls its WebViewClient directly to check
 * what it loads, when it finishes and what p.a then equals. open() runs the activity through
 * setup(). webView() takes the first child of the content view's first child, so it depends on
 * that nesting. Quit urls finish the activity, and their end_code and result parameters decide the
 * p.a value. A back press finishes only when the WebView has no history or a load error was
 * reported.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The Alipay sign-in page: opened with a url it loads the page, and it closes as the page or the user says. */
@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {

    /**
     * Only ever compared with getLastLoadedUrl, so the page content is never needed.
     */
    private static final String PAGE = "http://127.0.0.1:18080/static/html/alipay_auth.html";

    private static H5AuthActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5AuthActivity.class);
        // Without the extra the activity has no url, and finishesAtOnceWithoutALoadableUrl expects
        // that to end it at once.
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(H5AuthActivity.class, intent).setup().get();
    }

    private static WebView webView(H5AuthActivity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Both casts fail if the activity's view tree stops nesting the WebView at this position.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void loadsTheUrlAndFinishesWhenThePageQuits() {
        H5AuthActivity activity = open(PAGE);
        WebView page = webView(activity);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // True means the client handled the quit url itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sdklite://h5quit"));
        assertTrue(activity.isFinishing());
        assertEquals(p.a(6001, "用户取消", ""), p.a);
    }

    @Test
    public void finishesAtOnceWithoutALoadableUrl() {
        assertTrue(open(null).isFinishing());
        // An ftp url ends the activity the same way as a missing url.
        assertTrue(open("ftp://127.0.0.1/auth").isFinishing());
    }

    @Test
    public void resultUrlKeepsTheResultAndCloses() {
        H5AuthActivity activity = open(PAGE);
        WebView page = webView(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The result parameter arrives url-decoded, so auth_code%3D42%26success%3Dtrue becomes
        // auth_code=42&success=true and is paired with 9000.
        client.shouldOverrideUrlLoading(page, "sdklite://h5quit?result=auth_code%3D42%26success%3Dtrue&end_code=9000");
        // Idling runs any work the handler posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(p.a(9000, "处理成功", "auth_code=42&success=true"), p.a);

        activity = open(PAGE);
        page = webView(activity);
        // end_code 6002 is not passed through: p.a matches code 4000 with an empty body, and x is
        // not kept.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sdklite://h5quit?result=x&end_code=6002");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(p.a(4000, "系统繁忙，请稍后再试", ""), p.a);
    }

    @Test
    public void otherLinksLoadInThePage() {
        H5AuthActivity activity = open(PAGE);
        WebView page = webView(activity);
        String next = "http://127.0.0.1:18080/static/html/alipay_auth2.html";

        // An ordinary link is loaded by the client into the same WebView, and the activity stays
        // open.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next));
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
        // The Alipay app is not installed: its link opens nothing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?appId=20000067");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loadingDialogWhileThePageLoads() {
        H5AuthActivity activity = open(PAGE);
        WebView page = webView(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // onPageStarted shows a dialog, and onPageFinished dismisses it.
        client.onPageStarted(page, PAGE, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageFinished(page, PAGE);
        assertFalse(loading.isShowing());

        // A page that does not finish loading loses the dialog after 30 seconds.
        client.onPageStarted(page, PAGE, null);
        loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Advancing the main looper by 30 seconds runs the delayed dismissal of a page that never
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(loading.isShowing());
    }

    @Test
    public void backClosesOnlyWithoutHistoryOrAfterALoadError() {
        H5AuthActivity activity = open(PAGE);
        // With no history, back finishes the activity with the same p.a value as a plain quit.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(p.a(6001, "用户取消", ""), p.a);

        activity = open(PAGE);
        WebView page = webView(activity);
        // With history, back stays in the activity.
        shadowOf(page).setCanGoBack(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // After onReceivedError, the next back finishes even though history exists, and p.a then
        // matches code 6002.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(p.a(6002, "网络连接异常", ""), p.a);
    }
}
