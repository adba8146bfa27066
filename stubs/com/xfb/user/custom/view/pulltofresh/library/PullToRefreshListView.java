// Stand-in for the pull-to-refresh library's PullToRefreshListView: a ListView whose first row is
// a header telling the pull state, so item positions count that row.
package com.xfb.user.custom.view.pulltofresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private TextView header;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 20, 0, 20);
        header.setText("下拉刷新");
        // Here the header row is always shown. In the real list the header's loading view stays
        // hidden except during a refresh. In both, the header is added to the list this way, so
        // item click positions count it.
        list.addHeaderView(header, null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int last = list.getChildCount() - 1;
        return last < 0 || list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onRefreshing(boolean refreshing) {
        header.setText(refreshing ? "正在刷新..." : "下拉刷新");
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
