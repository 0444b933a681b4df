/*
 * Drives HttpProtocol's rxPost against the shared test server through a small subclass. The
 * subclass blocks for the first result and records whatever onTokenError receives. Helpers
 * register an account by reading the mailed code, and catch the expected ErrorMsgException,
 * failing the test if the call succeeds. The tests pin down three behaviours: success maps into
 * UserBean, refusals carry the server's message and code without a token error, and two token
 * error codes are reported.
 */
package cn.ralvefen.commonlibrary.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;

import com.lzy.okgo.model.HttpParams;
import com.peltarel.wawalaile.TestServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpProtocolTest {

    public static class UserBean {
        public int code;
        public String msg;
        public Map<String, Object> data;
    }

    static class Proto extends HttpProtocol {
        ErrorMsgException tokenError;

        @Override
        protected void onTokenError(ErrorMsgException em) {
            tokenError = em;
        }

        UserBean call(String path, HttpParams params) {
            // blockingFirst() waits for the first emitted bean and rethrows the error if the call
            // fails.
            return rxPost(TestServer.url(path), params, UserBean.class).blockingFirst();
        }
    }

    private final Proto proto = new Proto();

    private static HttpParams params(String... kv) {
        HttpParams p = new HttpParams();
        // Arguments are key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return p;
    }

    private String register(String mail) {
        TestServer.SERVER.accounts.outbox.clear();
        proto.call("mail_code", params("email", mail, "action", "register"));
        // The second element of the first outbox entry is the mail text, and its last
        // space-separated word is taken as the code.
        String text = TestServer.SERVER.accounts.outbox.get(0)[1];
        String code = text.substring(text.lastIndexOf(' ') + 1);
        return (String) proto.call("regist", params("user_login", mail, "user_pass", "secret1", "code", code)).data.get("token");
    }

    private ErrorMsgException refusal(String path, HttpParams params) {
        try {
            proto.call(path, params);
        } catch (ErrorMsgException e) {
            return e;
        }
        fail("not refused");
        return null;
    }

    @Test
    public void successAnswerBecomesTheBean() {
        register("bean@example.com");
        UserBean bean = proto.call("mail_login", params("user_login", "bean@example.com", "user_pass", "secret1"));
        assertEquals(1, bean.code);
        assertEquals("bean@example.com", bean.data.get("user_email"));
    }

    @Test
    public void refusedAnswerBecomesErrorWithServerMessageAndCode() {
        register("refused@example.com");
        ErrorMsgException e = refusal("mail_login", params("user_login", "refused@example.com", "user_pass", "wrong"));
        assertEquals("Wrong e-mail or password", e.getMessage());
        assertEquals(0, e.getCode());
        // A wrong password must not count as a token error.
        assertNull(proto.tokenError);
    }

    @Test
    public void tokenErrorsReachOnTokenError() {
        refusal("get_info", params("token", "nobody"));
        assertEquals(101, proto.tokenError.getCode());

        String first = register("twice@example.com");
        proto.call("mail_login", params("user_login", "twice@example.com", "user_pass", "secret1"));
        // The second login makes the first token stale, and the test expects code 700 for it.
        refusal("get_info", params("token", first));
        assertEquals(700, proto.tokenError.getCode());
    }
}
