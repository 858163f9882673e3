package com.synelin.csr.widget;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter over rows of ContentValues: the value under from[i] goes to the view with id to[i]
 * of each row. A ViewBinder may bind a view itself; otherwise a TextView shows the value's text
 * and an ImageView an Integer as an image resource.
 */
public class CustomSimpleAdapter extends BaseAdapter {
	public interface ViewBinder {
		boolean setViewValue(View view, Object data, String textRepresentation);
	}

	private final LayoutInflater mInflater;
	private final List<ContentValues> mData;
	private final int mResource;
	private final String[] mFrom;
	private final int[] mTo;
	private ViewBinder mViewBinder;

	public CustomSimpleAdapter(Context context, List<ContentValues> data, int resource, String[] from, int[] to) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
	}

	public void setViewBinder(ViewBinder binder) {
		mViewBinder = binder;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
		ContentValues item = mData.get(position);
		for (int i = 0; i < mTo.length; i++) {
			View view = row.findViewById(mTo[i]);
			Object data = item.get(mFrom[i]);
			String text = data == null ? "" : data.toString();
			if (view == null || (mViewBinder != null && mViewBinder.setViewValue(view, data, text)))
				continue;
			if (view instanceof TextView) {
				((TextView) view).setText(text);
			} else if (view instanceof ImageView && data instanceof Integer) {
				((ImageView) view).setImageResource((Integer) data);
			}
		}
		return row;
	}
}
