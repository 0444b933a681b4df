// Stand-in for com.youth.banner.listener.OnBannerListener (youth Banner 1.4.x): banner tap callback.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** A tap on the item at {@code position} of the list given to Banner.update. */
    void OnBannerClick(int position);
}
