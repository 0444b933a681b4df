/*
 * Wraps a Toast with a custom layout centred on screen, following the makeText/show pattern of the
 * platform Toast.
 */
package com.peltarel.wawalaile.home.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.wawalaile.R;

public class MyToast {

    private Toast mMyToast;

    public static MyToast makeText(Context context, CharSequence text, int duration) {
        return new MyToast(context, text, duration);
    }

    public MyToast(Context context, CharSequence text, int duration) {
        // Inflated with no parent, so the layout params set on the XML root are not applied.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.mytoast, null);
        TextView message = toastRoot.findViewById(R.id.text1);
        message.setText(text);

        mMyToast = new Toast(context);
        // duration goes straight to the platform Toast, so Toast.LENGTH_SHORT or LENGTH_LONG are
        // the expected values.
        mMyToast.setDuration(duration);
        mMyToast.setView(toastRoot);
        mMyToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void show() {
        if (mMyToast != null) {
            mMyToast.show();
        }
    }
}
