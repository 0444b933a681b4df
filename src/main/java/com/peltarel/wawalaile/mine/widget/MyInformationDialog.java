/*
 * Bottom dialog with three text rows. The constructor's type picks the labels for the first two
 * rows: take photo and choose from album for HEAD, or man and woman for SEX. A tap on either of
 * those rows calls the matching DialogOnListener method and closes the dialog, while the last row
 * only closes it.
 */
package com.peltarel.wawalaile.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltarel.wawalaile.R;

public class MyInformationDialog extends Dialog {
    TextView firstItem, middleItem, lastItem;
    DialogOnListener dialogOnListener;
    public static final int HEAD = 1001;
    public static final int SEX = 1002;

    /**
     * Defaults to HEAD; a type other than HEAD or SEX leaves the labels from the layout.
     */
    int updateType = HEAD;
     Context context;

    public MyInformationDialog(Context context,int type) {
        super(context, R.style.MyDialog);
        this.context = context;
        updateType  = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_view);
        firstItem = (TextView) findViewById(R.id.first_item);
        middleItem = (TextView) findViewById(R.id.middle_item);
        lastItem = (TextView) findViewById(R.id.last_item);
        if (updateType == HEAD) {
            initHead();
        } else if (updateType == SEX) {
            initSex();
        }
        listener();
    }

    public void initHead() {
        firstItem.setText(getContext().getResources().getString(R.string.take_photo));
        middleItem.setText(getContext().getResources().getString(R.string.select_from));
    }


    public void initSex() {
        firstItem.setText(getContext().getResources().getString(R.string.man));
        middleItem.setText(getContext().getResources().getString(R.string.woman));
    }


    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    /**
     * Called from onCreate once the views are found. setDialogOnListener must be called before a
     * first or middle tap, because those taps invoke the callback directly.
     */
    public void listener() {

        firstItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOnListener.FirstItem();
                MyInformationDialog.super.dismiss();
            }
        });
        middleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOnListener.MiddleItem();
                MyInformationDialog.super.dismiss();
            }
        });
        lastItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyInformationDialog.super.dismiss();
            }
        });
    }

    public void setDialogOnListener(DialogOnListener dialogOnListener) {
        this.dialogOnListener = dialogOnListener;
    }

    public interface DialogOnListener {
        public void FirstItem();

        public void MiddleItem();
    }
}
