/*
 * HTTP protocol base for the app's request classes; it reacts to a token error by sending the user
 * back to login with a token-error message.
 */
package com.peltarel.wawalaile.base.http;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.App;
import com.peltarel.wawalaile.utils.helper.LoginHelper;

public class WrapHttpProtocol extends HttpProtocol {

    @Override
    protected void onTokenError(ErrorMsgException exception) {
        LoginHelper.goLoginAgain(App.getInstance(), R.string.token_error_login);
    }
}
