/*
 * Builds the menu popup from two resource arrays and records the chosen row in the shared
 * wallpaper data object. Each row gets a drawable id, a title and an empty picture count. On a
 * click, the row's position is compared with the last local row shown, popStatus is set or
 * cleared, the position, type and name are stored, and the popup is dismissed.
 */
package com.synelin.csr.widget.popuplist;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;

import com.synelin.csr.DataListOfWallpaper;
import com.synelin.csr.MyApp;
import com.synelin.csr.R;

import java.util.ArrayList;
import java.util.List;

public class MyMenuPopupList extends MyPopupList {

	private List<ContentValues> mData;
	/**
	 * This is the same title resource that the category list uses.
	 */
	private int currentTitleNum = R.string.text_cate_local_title;

	public MyMenuPopupList(Context context, View root) {
		super(context, root);
	}

	int getTitle() {
		return currentTitleNum;
	}

	List<ContentValues> getListData() {
		mData = new ArrayList<ContentValues>();
		// The loop size comes from the drawable array, so the title array needs at least as many
		// entries.
		TypedArray type = mContext.getResources().obtainTypedArray(R.array.menu_drawable_ids);
		String[] menuItemsTitle = mContext.getResources().getStringArray(R.array.menu_items_title);
		final int size = type.length();

		for (int i = 0; i < size; i++) {
			ContentValues item = new ContentValues();
			// If an entry is not a resource, ic_launcher is used in its place.
			int iconIndex = type.getResourceId(i, R.drawable.ic_launcher);
			String name = menuItemsTitle[i];
			// The icon is stored as an int resource id, while the category list stores a file path
			// string.
			item.put(KEY_ITEM_ICON, iconIndex);
			item.put(KEY_ITEM_TITLE, name);
			item.put(KEY_ITEM_PIC_COUNT, "");
			mData.add(item);
		}
		// The TypedArray is recycled only after every id has been read from it.
		type.recycle();
		return mData;
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContentValues item = mData.get(position);
				if (item != null) {
					DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
					MyApp.showLog("dataList.lastLocalClassIndex =" + dataList.lastLocalClassIndex + " position = "+ position);
					// popStatus is set when what is shown changes (another row, or any row after a
					// category) and cleared when the row shown is chosen again.
					if (dataList.lastDataType || dataList.lastLocalClassIndex != position) { // 如果不相等
						MyApp.showLog("dataList.popStatus = true;");
						dataList.popStatus = true; // 设置从popupwindow加载数据的状态
					}else {
						MyApp.showLog("dataList.popStatus = false;");
						dataList.popStatus = false; // 设置从popupwindow加载数据的状态
					}
					// The new state is stored only after the comparison above has read the old
					// values.
					dataList.lastLocalClassIndex = position; // 保存本地标签的在ListView的位置
					dataList.lastDataType = false; // 以显示本地数据
					dataList.lastLocalClassName = item.get(KEY_ITEM_TITLE).toString(); // 保存name
				}
				dismiss();
			}
		};
	}
}
