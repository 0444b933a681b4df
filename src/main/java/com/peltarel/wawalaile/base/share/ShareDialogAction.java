/*
 * Contract for a view that can show a share dialog for a URL.
 */
package com.peltarel.wawalaile.base.share;

public interface ShareDialogAction {
    void showShareDialog(String url);
}
