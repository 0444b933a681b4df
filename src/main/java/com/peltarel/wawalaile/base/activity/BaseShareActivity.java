/*
 * Adds link sharing to BaseActivity: a button can be wired to share a fixed address, and sharing
 * sends the text through the system chooser so the user picks the target app.
 */
package com.peltarel.wawalaile.base.activity;

import android.content.Intent;
import android.view.View;

import com.peltarel.wawalaile.base.share.ShareDialogAction;

/**
 * 分享: 把链接交给系统的分享面板
 */
public abstract class BaseShareActivity extends BaseActivity implements ShareDialogAction {

    protected void shareDialog(View button, final String url) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(url);
            }
        });
    }

    @Override
    public void showShareDialog(String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        // A null title leaves the chooser with its default heading.
        startActivity(Intent.createChooser(send, null));
    }
}
