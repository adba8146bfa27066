// Stand-in for the pull-to-refresh library's PullToRefreshBase, written from this app's calls: wraps
// a scrolling view; a drag down that starts at its top calls onPullDownToRefresh, a drag up that
// starts at its end calls onPullUpToRefresh, as the mode allows, until onRefreshComplete.
package com.xfb.user.custom.view.pulltofresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private boolean downAtStart;
    private boolean downAtEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected abstract void onRefreshing(boolean refreshing);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        onRefreshing(false);
    }

    /**
     * This stub hands every touch straight on to the wrapped view and only measures the drag when
     * the finger lifts, so nothing moves while pulling. The real library intercepts the drag,
     * slides a loading header into view and starts the refresh on release once the pull passes
     * that header's size.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downAtStart = isReadyForPullStart();
            downAtEnd = isReadyForPullEnd();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
            float dy = event.getY() - downY;
            if (dy > pullDistance && downAtStart && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
                refreshing = true;
                onRefreshing(true);
                listener.onPullDownToRefresh(this);
            } else if (dy < -pullDistance && downAtEnd && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
                refreshing = true;
                onRefreshing(true);
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
