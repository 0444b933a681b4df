/*
 * Full-width dialog pinned to the bottom that lists the given strings. Tapping a row dismisses it
 * and forwards the click to the listener. The cancel view or a touch outside only dismisses it.
 * The listener and the names are fixed at construction and read in onCreate.
 */
package com.peltarel.wawalaile.mine.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peltarel.wawalaile.R;

import java.util.List;

/**
 * 底部选择框(拍照 / 从相册选取)
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final SelectDialogListener mListener;
    private final List<String> mNames;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mListener = listener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        ListView listView = (ListView) findViewById(R.id.select_list);
        // Each string in mNames becomes one row, so the position the listener receives indexes
        // into that same list.
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_dialog_select, mNames));
        listView.setOnItemClickListener(this);
        findViewById(R.id.select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Gravity BOTTOM with MATCH_PARENT width stretches the dialog across the bottom edge, and
        // its height follows the content.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes before the callback runs. With a null listener, a tap only dismisses.
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
