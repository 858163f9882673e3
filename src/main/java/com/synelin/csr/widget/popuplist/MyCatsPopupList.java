/*
 * Builds the category popup and records the user's pick in the shared wallpaper data object.
 * getListData makes one row per category known to DataListOfWallpaper. Each row has an icon path,
 * the category name and the category's image count. The view binder fills each row icon from the
 * image cache. The click listener compares the picked name with the last category shown, updates
 * the shared flags and closes the popup. mData is shared between the row builder and the click
 * handler, so row positions in the list match indexes into mData.
 */
package com.synelin.csr.widget.popuplist;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.synelin.csr.DataListOfWallpaper;
import com.synelin.csr.MyApp;
import com.synelin.csr.R;
import com.synelin.csr.util.DoImgDownLoad;
import com.synelin.csr.util.MyFileUtils;
import com.synelin.csr.widget.CustomSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCatsPopupList extends MyPopupList {

	private List<ContentValues> mData;
	/**
	 * The title is the same string resource that the menu list uses.
	 */
	private final int currentTitleNum = R.string.text_cate_local_title;

	public MyCatsPopupList(Context context, View root) {
		super(context, root);
	}

	int getTitle() {
		return currentTitleNum;
	}

	List<ContentValues> getListData() {
		// Each call replaces mData with a new list. The base class calls this once, on the first
		// showPopup, and the click handler reads positions from this same list.
		mData = new ArrayList<ContentValues>();
		DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
		int size = dataList.getDataCount();
		for (int i = 0; i < size; i++) {
			ContentValues item = new ContentValues();
			final String catName = dataList.dataList.get(i); // 获得分类名称
			// The icon path is built from the category name, for example "Nature" gives
			// mDownloadDir + "Nature.jpg".
			final String catImgPath = MyFileUtils.mDownloadDir + catName + ".jpg";
			Log.e("2014-05-06", "catImgPath" + catImgPath);
			// The count is taken from the wallpaper data kept under this category name.
			int count = dataList.getWallpaperData(catName).getImageCount();
			item.put(KEY_ITEM_ICON, catImgPath);
			item.put(KEY_ITEM_TITLE, catName);
			item.put(KEY_ITEM_PIC_COUNT, count);
			mData.add(item);
		}
		return mData;
	}

	@Override
	protected CustomSimpleAdapter.ViewBinder getViewBinder() {
		MyApp.showLog("getViewBinder..");
		return new CustomSimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean result = false;
				int id = view.getId();
				// Only the icon view is bound here, so result stays false for the title and count
				// views.
				if (id == R.id.cate_item_icon) { // listView每项目中的图片
					final ImageView imgView = (ImageView) view;
					Bitmap bmp = null;
					try {
						String path = (String) data;
						DoImgDownLoad imgDown = DoImgDownLoad.getShareImageDownLoader();
						bmp = imgDown.showCacheBitmap(path);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (bmp != null) {
						imgView.setImageBitmap(bmp);
					}else {
						// The launcher icon is used when the cache returns no bitmap or the lookup
						// throws, for example when data is not a String.
						imgView.setImageResource(R.drawable.ic_launcher);
					}
					result = true;
				}

				return result;
			}
		};
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into mData, the list built by
				// getListData.
				ContentValues item = mData.get(position);
				if (item != null) {
					DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
					String name = item.get(KEY_ITEM_TITLE).toString();
					// popStatus and the class name change when what is shown changes: a local list
					// was shown, or another category (compared ignoring case) is picked.
					if (!dataList.lastDataType || !dataList.lastNetworkClassName.equalsIgnoreCase(name)) {
						dataList.popStatus = true; // 设置从popupwindow加载数据的状态
						dataList.lastNetworkClassName = name; // 设置最后一次访问的类名称
					}
					// This is set after the comparison, so the test above still sees the type of
					// the previous pick.
					dataList.lastDataType = true; // 以显示cats数据
				}
				dismiss();
			}
		};
	}
}
