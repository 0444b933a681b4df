// Stand-in for com.lcodecore.tkrefreshlayout.IHeaderView (TwinklingRefreshLayout 1.0.x):
// the view shown above the content while it is pulled down or refreshing.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    /** The view the layout places above its content. */
    View getView();

    /** The content is being pulled down; fraction is 1 at the refresh threshold. */
    void onPullingDown(float fraction);

    /** A refresh has begun. */
    void startAnim();

    /** The refresh is over and the header is hidden again. */
    void reset();
}
