/*
 * Static entry point that asks the sign-in check for a dialog and, if one arrives while the
 * activity is still alive, shows it through a PopupsQueue.
 */
package com.peltarel.wawalaile.popups.component;

import android.app.Activity;
import android.app.Dialog;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.peltarel.wawalaile.popups.network.SignInNetworkHttp;
import com.peltarel.wawalaile.popups.queue.PopupsQueue;

import io.reactivex.functions.Consumer;

/**
 * 首页弹窗: 检查后依次显示(目前只有每日签到)
 */
public final class PopupsComponent {

    private PopupsComponent() {
    }

    public static void checkAndShowPopups(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SignInNetworkHttp.get().checkSignIn(activity).subscribe(new Consumer<Dialog>() {
            @Override
            public void accept(Dialog dialog) throws Exception {
                // Checked again because the activity may have finished while the check was
                // pending.
                if (!activity.isFinishing()) {
                    new PopupsQueue().addToQueue(dialog).execute();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // 0 没有数据, -1 今天已签到: 都不用弹
                if (!(throwable instanceof ErrorMsgException)) {
                    LogPlus.e("签到检查失败: " + throwable);
                }
            }
        });
    }
}
