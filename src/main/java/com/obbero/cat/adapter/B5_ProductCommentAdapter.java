/*
 * Turns a list of COMMENTS into rows showing author, creation time and content, with the row count
 * optionally capped at max. getCount decides how many rows the list asks for. getView fills a
 * recycled or newly inflated cell from the comment at that position.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.protocol.COMMENTS;

import java.util.ArrayList;

/**
 * Goods comments: author, date and text. At most max rows show (the goods detail previews one);
 * 0 shows them all.
 */
public class B5_ProductCommentAdapter extends BaseAdapter {
	public ArrayList<COMMENTS> list;
	private LayoutInflater inflater;
	private int max;

	public B5_ProductCommentAdapter(Context context, ArrayList<COMMENTS> list, int max) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.max = max;
	}

	@Override
	public int getCount() {
		// Example: with max 1 and 5 comments the count is 1. With max 0, or with 3 comments and
		// max 5, the count is the list size.
		return max > 0 && list.size() > max ? max : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled cell already has the layout, so only the three texts are set again below.
		if (view == null) {
			view = inflater.inflate(R.layout.b5_product_comment_cell, null);
		}
		// Positions stay below getCount, which never exceeds the list size, so this lookup stays
		// in range.
		COMMENTS comment = list.get(position);
		((TextView) view.findViewById(R.id.comment_author)).setText(comment.author);
		((TextView) view.findViewById(R.id.comment_time)).setText(comment.create);
		((TextView) view.findViewById(R.id.comment_content)).setText(comment.content);
		return view;
	}
}
