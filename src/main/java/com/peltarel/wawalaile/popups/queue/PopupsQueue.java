/*
 * Shows queued dialogs one at a time. Each shown dialog gets the queue as its dismiss listener,
 * and a dismissal schedules the next dialog 500 ms later on App's UI handler. A null entry is
 * skipped at once, and so is a dialog whose show() throws. execute starts the chain; after that
 * only dismissals advance it.
 */
package com.peltarel.wawalaile.popups.queue;

import android.app.Dialog;
import android.content.DialogInterface;

import com.peltarel.wawalaile.home.App;

import java.util.LinkedList;
import java.util.Queue;

public final class PopupsQueue implements DialogInterface.OnDismissListener {

    /**
     * Gap in milliseconds between one dialog's dismissal and the next dialog being shown.
     */
    private static final long EXECUTE_TO_NEXT_TIME = 500;// ms

    private final Queue<Dialog> mQueues = new LinkedList<Dialog>();

    public PopupsQueue addToQueue(Dialog dialog) {
        mQueues.offer(dialog);
        return this;
    }

    /**
     * This only starts the chain. Later dialogs are shown from onDismiss, not from here.
     */
    public PopupsQueue execute() {
        if (!mQueues.isEmpty()) executeToNext();
        return this;
    }

    /**
     * queue is empty
     */
    public boolean isEmpty() {
        return mQueues.isEmpty();
    }

    private void executeToNext() {
        if (!mQueues.isEmpty()) {
            final Dialog dialog = mQueues.poll();
            if (dialog != null) {
                // Set before show() so that dismissing this dialog advances the queue; it replaces
                // any dismiss listener the dialog already had.
                dialog.setOnDismissListener(this);
                try {
                    dialog.show();
                } catch (Throwable err) {
                    err.printStackTrace();
                    // A failed show() moves straight on to the next dialog without the 500 ms
                    // delay, since no dismissal will ever fire for it.
                    executeToNext();
                }
            } else {
                executeToNext();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The delay goes through the UI handler, so the next show() also runs on the main thread.
        App.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                executeToNext();
            }
        }, EXECUTE_TO_NEXT_TIME);
    }
}
