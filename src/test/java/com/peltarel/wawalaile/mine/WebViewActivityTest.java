/*
 * Opens the FAQ and the user agreement from Mine in turn and checks that each opens
 * WebViewActivity with the matching title and loads HTML data beginning with the expected heading.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MineActivityTest.click;
import static com.peltarel.wawalaile.mine.MineActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.activity.WebViewActivity;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The FAQ and the user agreement from the profile page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void faqAndUserAgreementAreShown() throws Exception {
        login();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Each pair holds the row to tap on Mine and the string id of the title the opened page
        // must show; headings lines up with it by index.
        int[][] rows = {{R.id.commonQuestion, R.string.text71}, {R.id.userAgreementLy, R.string.text72}};
        String[] headings = {"<h3>常见问题</h3>", "<h3>用户协议</h3>"};
        for (int i = 0; i < rows.length; i++) {
            // getNextStartedActivity consumes the intent from this click, so the second pass gets
            // the agreement's intent and not the FAQ's.
            click(mine.findViewById(rows[i][0]));
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                    shadowOf(mine).getNextStartedActivity()).setup().get();
            assertEquals(page.getString(rows[i][1]), ((TitleBar) page.findViewById(R.id.titleBar)).titleText.getText().toString());
            ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
            // The page content arrives asynchronously, so the test waits until loadDataWithBaseURL
            // has been called.
            await(() -> web.getLastLoadDataWithBaseURL() != null);
            assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
            // Only the start of the data is compared, which identifies the page by its heading.
            assertTrue(web.getLastLoadDataWithBaseURL().data.startsWith(headings[i]));
        }
    }
}
