package cn.ralvefen.commonlibrary.utils;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog工具
 *
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * 调整对话框窗口大小
     *
     * @param dialog      对话框,在setContentView之后调用
     * @param matchWidth  true:宽度铺满屏幕,false:包裹内容
     * @param matchHeight true:高度铺满屏幕,false:包裹内容
     */
    public static void adjustDialogLayout(Dialog dialog, boolean matchWidth, boolean matchHeight) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = matchWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = matchHeight ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
