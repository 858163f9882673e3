/*
 * Stacks a zoomable image, a progress bar and a percentage label in the centre of a RelativeLayout
 * and fills the image on a background task. setUrl turns a wallpaper image object into small and
 * large local paths plus a download URL, then starts ImageLoadTask. The task first tries the
 * memory cache keyed by the large path. On a miss it downloads the image, saves it to that path,
 * caches a scaled copy and records the image in the download list. Progress reaches the label as a
 * percentage, and on completion the indicators hide and either the bitmap or a fallback drawable
 * is shown.
 */
package com.braronor.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synelin.csr.DataListOfWallpaper;
import com.synelin.csr.DataOfWallpaper;
import com.synelin.csr.MyApp;
import com.synelin.csr.R;
import com.synelin.csr.util.DoImgDownLoad;
import com.synelin.csr.util.MyWallpaperUtils;
import com.braronor.GalleryWidget.ImgPathResources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Combination class for TouchImageView and ProgressBar including loading image
 * from network.
 */
public class UrlTouchImageView extends RelativeLayout
{

    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected TextView textView;
    protected Context mContext;
    /**
     * Image last passed to setUrl; after a download the task adds it to the wallpaper data stored
     * under MyApp.downloadMark.
     */
    private DataOfWallpaper.ImageObject mResourceObject;

    public UrlTouchImageView(Context ctx)
    {
        super(ctx);
        mContext = ctx;
        init();

    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TouchImageView getImageView()
    {
        return mImageView;
    }

    /**
     * Children are added image, progress bar, then text, so the indicators draw over the image;
     * both start GONE until a load begins.
     */
    protected void init()
    {
        mImageView = new TouchImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImageView.setLayoutParams(params);
        addView(mImageView);

        mProgressBar = new ProgressBar(mContext);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(params);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar);

        textView = new TextView(mContext);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(params);
        textView.setVisibility(View.GONE);
        addView(textView);
    }

    /**
     * The object is stored before the task starts so the background work can read it, and the
     * argument order must match strings[0..2] in doInBackground.
     */
    public void setUrl(DataOfWallpaper.ImageObject imgObject){
        mResourceObject = imgObject;
        ImgPathResources rsObj = DataListOfWallpaper.getResourceObject(imgObject);
        new ImageLoadTask().execute(rsObj.smallLocalPath,rsObj.largeLocalPath,rsObj.downUrl);
    }

    /**
     * User defined class to download an image from network. Updates the
     * ProgressBar for downloading as well as decoding the image.
     */
    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap>
    {

        @Override
        protected void onPreExecute()
        {
            mProgressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings)
        {

            String smallPath = strings[0];
            String largePath = strings[1];
            String downUrl = strings[2];
            Bitmap bm = null;

            try
            {
                //从大图的缓存读取，有缓存直接显示
                DoImgDownLoad mImageDownLoader = DoImgDownLoad.getShareImageDownLoader();
                // The cache key is the large local path, the same key used by
                // addBitmapToMemoryCache below, so reopening an image skips the network.
                bm = mImageDownLoader.showCacheBitmap(largePath);
                if(bm==null){
                    //没有大图，就下载，然后保存到大图路径，并生成缓存
                    URL aURL = new URL(downUrl);
                    URLConnection conn = aURL.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // The content length (-1 when the server omits it) goes to the wrapper with an
                    // 8192 buffer size, and its progressValue fraction is published as whole
                    // percent, e.g. 0.437 becomes 43.
                    int totalLen = conn.getContentLength();
                    WrapperStreams bis = new WrapperStreams(is, 8192,totalLen);
                    bis.setProgressListener(new WrapperStreams.InputStreamProgressListener(){
                        @Override
                        public void onProgress(float progressValue, long bytesLoaded,
                                               long bytesTotal) {
                            publishProgress((int) (progressValue * 100));
                        }
                    });

                    Bitmap bitmap = null;
                    try
                    {
                        bitmap = BitmapFactory.decodeStream(bis);
                        // The full-size decode is written to disk, while memory holds only the
                        // scaled copy; the full bitmap is recycled in finally because only bm is
                        // returned.
                        mImageDownLoader.saveBitmap(largePath, bitmap);
                        bm = MyWallpaperUtils.ScaleCacheBitmap(bitmap);
                        mImageDownLoader.addBitmapToMemoryCache(largePath, bm);

                        // The download-mark list is persisted only when addImageObject returns
                        // true.
                        DataOfWallpaper mDataObj = DataListOfWallpaper.getShareObject().getWallpaperData(MyApp.downloadMark);
                        if(mDataObj.addImageObject(mResourceObject)){
                            DataListOfWallpaper.getShareObject().SaveWallpaperData(mDataObj);
                        }

                    }
                    catch (IOException e)
                    {
                        // If this happens before scaling, bm stays null and the fallback drawable
                        // is shown.
                        e.printStackTrace();
                    }
                    finally{

                        // Close errors are not caught here; they reach the outer catch below.
                        if(bis!=null)
                            bis.close();
                        if(is!=null)
                            is.close();

                        if(bitmap!=null)
                            bitmap.recycle();
                    }
                }

            }
            catch (Exception e)
            {
                // Bad URLs, connection failures and cache errors end here; whatever bm holds so
                // far is returned.
                e.printStackTrace();
            }

            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            // Runs on the UI thread: a null result shows the bundled bg1 drawable, and a bitmap
            // with no image view to take it is recycled.
            if (bitmap == null)
                mImageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.bg1));
            else if (mImageView != null)
                mImageView.setImageBitmap(bitmap);
            else
                bitmap.recycle();
            if (mImageView != null)
                mImageView.setVisibility(View.VISIBLE);
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
            if (textView != null)
                textView.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            Integer val = values[0];
            // Clamps overshoot, e.g. progressValue 1.02 gives 102, shown as "100%".
            if (val > 100)
                val = 100;
            mProgressBar.setProgress(val);
            textView.setText(val + "%");

        }

    }
}
