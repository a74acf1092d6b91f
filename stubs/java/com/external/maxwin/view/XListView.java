// Stand-in for the maxwin XListView library: a ListView with a header row at position 0 and a
// footer row. Pulling the list down from its top calls onRefresh; a tap on the footer calls
// onLoadMore. The footer hides while load-more is off.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.cat.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XListView extends ListView {
	/** How far, in pixels, the list must be pulled down before a release refreshes it. */
	private static final int PULL_TO_REFRESH = 60;

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	private IXListViewListener listener;
	private int listenerId;
	private View header;
	private TextView headerHint;
	private View footer;
	private TextView footerHint;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private float downY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerHint.setText("查看更多");
	}

	public void setRefreshTime() {
		headerHint.setText("下拉刷新 " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}

	/**
	 * Only clears the flag; the header keeps its refreshing text, whereas the library's
	 * stopRefresh also slides the header back.
	 */
	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	/**
	 * This is reached only by a tap on the footer; the library also starts loading more when the
	 * list is pulled up past its end.
	 */
	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerHint.setText("正在加载...");
			listener.onLoadMore(listenerId);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean pulled = downY >= 0 && ev.getRawY() - downY > PULL_TO_REFRESH
					&& getFirstVisiblePosition() == 0;
			downY = -1;
			if (pulled && pullRefreshEnable && !refreshing && listener != null) {
				refreshing = true;
				headerHint.setText("正在刷新...");
				listener.onRefresh(listenerId);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
