package com.synelin.csr.widget;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// SKELETON: to be written (issue 4)
public class CustomSimpleAdapter extends BaseAdapter {
	public interface ViewBinder {
		boolean setViewValue(View view, Object data, String textRepresentation);
	}

	public CustomSimpleAdapter(Context context, List<ContentValues> data, int resource, String[] from, int[] to) {
	}

	public void setViewBinder(ViewBinder binder) {
	}

	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
