/*
 * Stand-in for PullToRefreshListView of Chris Banes' Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library). A ListView with one header row and one footer row, each
 * holding a loading text shown while a refresh runs. As in the library, the header takes
 * position 0, so item positions given to the click listener start at 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderText;
    private TextView mFooterText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        // the XML id belongs to this view, not to the list inside
        lv.setId(android.R.id.list);
        mHeaderText = createLoadingText(context);
        mFooterText = createLoadingText(context);
        lv.addHeaderView(wrap(context, mHeaderText), null, false);
        lv.addFooterView(wrap(context, mFooterText), null, false);
        return lv;
    }

    private TextView createLoadingText(Context context) {
        TextView tv = new TextView(context);
        tv.setText("正在载入...");
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, padding, 0, padding);
        tv.setVisibility(View.GONE);
        return tv;
    }

    private FrameLayout wrap(Context context, View child) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Override
    protected void onRefreshing(boolean fromStart) {
        (fromStart ? mHeaderText : mFooterText).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onReset() {
        mHeaderText.setVisibility(View.GONE);
        mFooterText.setVisibility(View.GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

}
