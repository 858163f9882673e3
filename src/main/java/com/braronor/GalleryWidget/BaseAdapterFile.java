/*
 * Supplies pager pages that each show one wallpaper image loaded through TouchImgVFile, and tells
 * the ViewPagerGallery which page's image view is current so its touch routing can consult it.
 */
package com.braronor.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.synelin.csr.DataOfWallpaper;
import com.braronor.TouchView.TouchImgVFile;

import java.util.List;

public class BaseAdapterFile extends BaseAdapters {

    public BaseAdapterFile(Context c, List<DataOfWallpaper.ImageObject> resources) {
        super(c,resources);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object){
        // The casts require the pager to be a ViewPagerGallery and every page object to come from
        // instantiateItem; anything else throws ClassCastException.
        super.setPrimaryItem(container, position, object);
        ((ViewPagerGallery) container).mCurrentView = ((TouchImgVFile) object).getImageView();
    }
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        TouchImgVFile iv = new TouchImgVFile(mContext);
        iv.setUrl(mResources.get(position));
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setPadding(5, 1, 5, 1);
        // Index 0 inserts the page as the container's first child.
        collection.addView(iv, 0);

        return iv;
    }
}
