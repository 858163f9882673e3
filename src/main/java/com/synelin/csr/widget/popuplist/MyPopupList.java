/*
 * Base popup that shows a titled list under an anchor view. Subclasses supply the rows, the title
 * and, if they want, a view binder and a click listener. The window, its title and its list are
 * built on the first showPopup and reused after that. The constructor adds this object as a touch
 * listener throughout the root view, so a touch anywhere in that hierarchy closes the popup. The
 * public key constants name the row fields that the adapter maps onto the item layout.
 */
package com.synelin.csr.widget.popuplist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synelin.csr.R;
import com.synelin.csr.widget.CustomSimpleAdapter;

import java.util.List;

public abstract class MyPopupList implements View.OnTouchListener {

	public static final String KEY_ITEM_TITLE = "item_name";
	public static final String KEY_ITEM_ICON = "item_icon";
	public static final String KEY_ITEM_ICON_URL = "item_icon_url";
	public static final String KEY_ITEM_PIC_COUNT = "item_pic_count";

	private CustomSimpleAdapter mAdapter;
	private ListView mListView;
	private PopupWindow mPopWindow;
	private TextView mTitle;
	protected Context mContext;

	public MyPopupList(Context context, View root) {
		this.mContext = context;
		// The dismiss-on-touch listener is attached as soon as the object is built, before any
		// window exists. dismiss does nothing until then.
		bindPopupWindowDismissListener(root);
	}

	public void showPopup(View anchor) {
		
		// Because the window is built lazily, getListData runs only once per instance. The rows
		// show the data as it was at the first show.
		if (mPopWindow == null) {
			View contentView = View.inflate(mContext, R.layout.popup_list, null);
			mTitle = (TextView) contentView.findViewById(R.id.popup_window_title);
			mListView = (ListView) contentView.findViewById(R.id.pop_cate_list);
			mPopWindow = new PopupWindow(contentView);
			mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_menu_bg));
			mPopWindow.setFocusable(true);
			initList();
		}
		
		// mContext is cast to Activity, so it has to be one. The popup is not shown while that
		// activity is finishing.
		if (!((Activity) mContext).isFinishing()) {
			mTitle.setText(getTitle());
			mPopWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopWindow.showAsDropDown(anchor);
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener l) {
		// A call made before the first showPopup, or with a null listener, is ignored because
		// there is no window yet.
		if (mPopWindow != null && l != null) {
			mPopWindow.setOnDismissListener(l);
		}
	}

	public void dismiss() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	public void bindPopupWindowDismissListener(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = group.getChildAt(i);
				bindPopupWindowDismissListener(child);
			}
		}else {
			// The leaf with id menu_category_btn gets no touch listener, so touching that button
			// does not close the popup. Only leaves are checked for this id.
			if (view.getId() == R.id.menu_category_btn) {
				return;
			}
		}
		// Groups are bound after their children, so every group in the tree, and every other leaf,
		// gets this listener.
		view.setOnTouchListener(this);
	}

	private void initList() {
		// The keys map in order onto the views: icon to cate_item_icon, title to cate_item_title,
		// and count to cate_item_pic_count.
		mAdapter = new CustomSimpleAdapter(mContext, getListData(), R.layout.popup_list_item, new String[] { KEY_ITEM_ICON, KEY_ITEM_TITLE,KEY_ITEM_PIC_COUNT}, new int[] {R.id.cate_item_icon, R.id.cate_item_title,R.id.cate_item_pic_count });
		mListView.setAdapter(mAdapter);
		// The menu list inherits the null binder, while the category list supplies one that loads
		// its icons.
		mAdapter.setViewBinder(getViewBinder());
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	abstract List<ContentValues> getListData();

	abstract int getTitle();

	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}

	protected CustomSimpleAdapter.ViewBinder getViewBinder() {
		return null;
	}

	protected String getNameByPath(String path) {
		// This takes the text between the last slash and the last dot and turns underscores into
		// spaces, so "/x/sea_view.jpg" gives "sea view".
		String imageName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
		return imageName.replaceAll("_", " ");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dismiss();
		// Returning false leaves the touch unconsumed, so the touched view still handles it after
		// the popup closes.
		return false;
	}
}
