package com.braronor.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.synelin.csr.DataOfWallpaper;

import java.util.List;

// SKELETON: to be written (issue 5)
public class BaseAdapters extends PagerAdapter {
	protected final Context mContext;
	protected final List<DataOfWallpaper.ImageObject> mResources;

	public BaseAdapters(Context context, List<DataOfWallpaper.ImageObject> resources) {
		mContext = context;
		mResources = resources;
	}

	@Override
	public int getCount() {
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
