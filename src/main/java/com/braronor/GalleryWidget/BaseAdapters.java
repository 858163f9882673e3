package com.braronor.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braronor.TouchView.UrlTouchImageView;
import com.synelin.csr.DataOfWallpaper;

import java.util.List;

/**
 * Pages of ViewPagerGallery for a category: each page is a UrlTouchImageView that downloads its
 * large image.
 */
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

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((ViewPagerGallery) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		UrlTouchImageView iv = new UrlTouchImageView(mContext);
		iv.setUrl(mResources.get(position));
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		collection.addView(iv, 0);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}
}
