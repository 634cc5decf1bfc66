// Stand-in for the Android-PullToRefresh library's PullToRefreshBase (not available here):
// a small working replacement. A header line above the refreshable view shows while refreshing;
// a downward drag while the view is at its top starts a refresh (onPullDownToRefresh).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The part of the library's ILoadingLayout that is used: the "last updated" label. */
    public class LoadingLayoutProxy {
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdated = label;
            updateHeader();
        }
    }

    private final TextView mHeader;
    private final T mRefreshableView;
    private final LoadingLayoutProxy mProxy = new LoadingLayoutProxy();
    private final float mPullDistance;
    private OnRefreshListener2<T> mListener;
    private CharSequence mLastUpdated;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mStartY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = 40 * context.getResources().getDisplayMetrics().density;
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so that a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return mProxy;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPull(event);
        if ((event.getAction() == MotionEvent.ACTION_UP) && mPulling) {
            mPulling = false;
            startRefresh();
        }
        return true;
    }

    /** Follows a drag; true once it has become a pull down from the top. */
    private boolean trackPull(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mStartY = event.getY();
            mPulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mRefreshing && event.getY() - mStartY > mPullDistance && isReadyForPullStart()) {
                mPulling = true;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            mPulling = false;
            break;
        }
        return mPulling;
    }

    @SuppressWarnings("unchecked")
    private void startRefresh() {
        mRefreshing = true;
        updateHeader();
        mHeader.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onPullDownToRefresh((PullToRefreshBase<T>) this);
        }
    }

    private void updateHeader() {
        mHeader.setText(mLastUpdated == null ? "正在刷新..." : "正在刷新...\n" + mLastUpdated);
    }
}
