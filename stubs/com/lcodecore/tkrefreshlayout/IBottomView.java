/* Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by any registry): the footer shown below the content while it is pulled up and while more items load. */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {

    /** The footer's view; TwinklingRefreshLayout adds it below the content. */
    View getView();

    /** The content is being pulled up; fraction is the pulled distance over bottomHeight (may exceed 1). */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** The pull went far enough: loading has started. */
    void startLoadingMore();

    /** The finger let go before loading was triggered; the footer slides back out. */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** Loading is over (finishLoadmore was called). */
    void onFinish();

    /** The footer is fully hidden again and ready for the next pull. */
    void reset();
}
