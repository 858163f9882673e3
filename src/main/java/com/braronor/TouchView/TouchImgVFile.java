package com.braronor.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.synelin.csr.DataListOfWallpaper;
import com.synelin.csr.DataOfWallpaper;
import com.synelin.csr.util.DoImgDownLoad;
import com.synelin.csr.util.MyWallpaperUtils;
import com.braronor.GalleryWidget.ImgPathResources;

/**
 * UrlTouchImageView variant that loads the image from the local large
 * image path instead of the network.
 */
public class TouchImgVFile extends UrlTouchImageView
{

    public TouchImgVFile(Context ctx)
    {
        super(ctx);
    }

    public TouchImgVFile(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
    }

    @Override
    public void setUrl(DataOfWallpaper.ImageObject imgObject){
        ImgPathResources rsObj = DataListOfWallpaper.getResourceObject(imgObject);
        // The arguments are read by position in doInBackground: small path, large path, download
        // URL. mResourceObject is not set here because this loader never downloads.
        new ImageLoadTask().execute(rsObj.smallLocalPath,rsObj.largeLocalPath,rsObj.downUrl);
    }

    /**
     * Loads the image from the memory cache, or scales it from the local
     * large image file and caches it.
     */
    public class ImageLoadTask extends UrlTouchImageView.ImageLoadTask
    {

        /**
         * Only the background step is replaced, so the parent still handles the progress views and
         * the null fallback. No progress is published here.
         */
        @Override
        protected Bitmap doInBackground(String... strings)
        {

            String smallPath = strings[0];
            String largePath = strings[1];
            String downUrl = strings[2];
            Bitmap bm = null;

            try
            {
                //从大图目录查找，有缓存显示，没有缓存则生产缓存
                DoImgDownLoad mImageDownLoader = DoImgDownLoad.getShareImageDownLoader();
                bm = mImageDownLoader.showCacheBitmap(largePath);
                // On a cache miss, the image is scaled from the large file and cached under the
                // same large-path key, so the next load is a hit. Any exception leaves bm null,
                // and the parent then shows bg1.
                if(bm==null){
                    bm = MyWallpaperUtils.ScaleCacheBitmapForPath(largePath);
                    mImageDownLoader.addBitmapToMemoryCache(largePath, bm);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return bm;
        }

    }
}
