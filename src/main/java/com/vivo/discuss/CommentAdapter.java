/*
 * Feeds a growing list of CommentItem objects to a list view: addComments appends batches,
 * getCount reports how many there are, and getView inflates or reuses a comment row and binds the
 * item at that position when the row is a CommentListItem.
 */
package com.vivo.discuss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evmerel.theme.common.CommentListItem;
import com.example.vivotest.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<CommentItem> comments = null;

	public CommentAdapter(Context context) {
		comments = new ArrayList<CommentItem>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself, not the CommentItem stored there.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItem comment = null;
		if (position < comments.size()) {
			comment = comments.get(position);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_list_item, null);
		}
		// Rows whose layout root is not a CommentListItem are returned unbound.
		if (convertView instanceof CommentListItem) {
			CommentListItem commentListItem = (CommentListItem) convertView;
			if (comment != null) {
				commentListItem.bind(comment);
			}
		}
		return convertView;
	}

	public void addComments(ArrayList<CommentItem> appends) {
		// A null or empty batch is ignored, and this method does not notify observers of the
		// change.
		if (appends == null || appends.size() <= 0) {
			return;
		}
		this.comments.addAll(appends);
	}

}
