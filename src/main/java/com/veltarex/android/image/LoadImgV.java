/*
 * Frame view that shows an image loaded from a local cache or, failing that, from a URL. An
 * indeterminate progress bar sits on top of the image while loading. setImageUrl stores the URL
 * and the local path and starts an AsyncTask. That task asks the shared image loader for a cached
 * bitmap first. If there is none, it opens the URL, decodes the stream, hands the bitmap to the
 * loader to save, and adds the result to the memory cache under the local path. On the UI thread,
 * the result or a fallback drawable is shown and the progress bar is hidden. setImageResource and
 * setImageContact work on the child views directly, with no task involved.
 */
package com.veltarex.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.synelin.csr.MyApp;
import com.synelin.csr.R;
import com.synelin.csr.util.DoImgDownLoad;
import com.braronor.TouchView.WrapperStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class LoadImgV extends FrameLayout {

	private ImageView mSmartImage;
	private int mFallbackResource;
	private ProgressBar mLoadView;
	private String downUrl; // 网络图片地址  
	private String savePath; // 图片本地存储地址  

	public LoadImgV(Context context) {
		super(context);
		init(context);
	}

	public LoadImgV(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadImgV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		initSmartImageView(context);
	}

	/**
	 * The image is added first and fills the frame, stretched with FIT_XY. The progress bar is
	 * added second, so it draws centred on top of the image.
	 */
	private void initSmartImageView(Context context) {
		mSmartImage = new ImageView(context);
		LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		mSmartImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mSmartImage.setLayoutParams(lp);
		addView(mSmartImage);

		mLoadView = new ProgressBar(context);
		LayoutParams lp1 = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER;
		mLoadView.setLayoutParams(lp1);
		mLoadView.setIndeterminateDrawable(context.getResources().getDrawable(R.anim.loading));
		addView(mLoadView);
		// The progress bar starts hidden and is shown only by a load task or by setImageContact.
		setLoadViewVisibility(View.GONE);
	}

	public void setFallbackResource(int fallbackResource) {
		mFallbackResource = fallbackResource;
	}

	/** 
	 * 对外提供接口 
	 * @param url 网络地址 
	 * @param imgPath 本地存放绝对路径 
	 */ 
	public void setImageUrl(String url, String imgPath) {
		downUrl = url;
		savePath = imgPath;
		// Both of the first two parameters get the local path, and the third gets the URL. Each
		// call starts its own task, so when loads overlap, the last one to finish sets the image.
		new ImageLoadTask().execute(savePath, savePath, downUrl);
	}

	/** 
	 * 对外提供接口 
	 * @param res 本地res下图片id 
	 */ 
	public void setImageResource(int res) {
		mSmartImage.setImageResource(res);
	}

	/** 
	 * 对外提供接口，只显示加载进度 
	 * @param contactId 联系人id 
	 */ 
	public void setImageContact(long contactId) {
		// This only shows the progress bar. The bar stays visible until a later load task finishes
		// and hides it.
		setLoadViewVisibility(View.VISIBLE);
	}

	private void setLoadViewVisibility(int visibility) {
		mLoadView.setVisibility(visibility);
	}

	public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
		/** 
		 * 在onPreExecute()中显示加载进度 
		 */ 
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before the background work, so the progress bar
			// appears first.
			mLoadView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}


		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Bitmap doInBackground(String... strings) {
			String s = strings[0]; // 本地存放路径
			String largePath = strings[1]; // 本地存放的绝对路径
			String downUrl = strings[2]; // 网络图片地址  
			Bitmap bm = null;
			/*  这里是判断如果本地存在图片，则读取并显示存在的图片，不重新下载  */  
			try {
				DoImgDownLoad mImageDownLoader = DoImgDownLoad.getShareImageDownLoader();
				// The cache is keyed by the local path. The network is used only when this lookup
				// returns null.
				bm = mImageDownLoader.showCacheBitmap(largePath);
				if (bm == null) {
					// 下载图片  
					MyApp.showLog("downUrl = " + downUrl);
					InputStream is = null;
					WrapperStreams bis = null;
					Bitmap readBm = null;
					try {
						URL aURL = new URL(downUrl);
						URLConnection conn = aURL.openConnection();
						conn.connect();
						is = conn.getInputStream();
						// URLConnection reports -1 when the length is unknown, and that value is
						// passed on unchanged.
						int totalLen = conn.getContentLength(); // 获取字节数  
						// The raw stream is wrapped with an 8192 buffer size and the total length
						// before it is decoded.
						bis = new WrapperStreams(is, 8192, totalLen);
						readBm = BitmapFactory.decodeStream(bis);

						// 保存图片到本地  
						bm = mImageDownLoader.saveBitmap(largePath, downUrl, readBm);
						// 添加到内存缓存  
						mImageDownLoader.addBitmapToMemoryCache(largePath, bm);
					} catch (IOException e) {
						e.printStackTrace();
					}finally {
						if (bis != null) {
							bis.close();
						}
						if (is != null) {
							is.close();
						}
						if (readBm != null) {
							readBm.recycle();
						}
					}
				}
			} catch (Exception e) {
				// Any other failure, including one from closing the streams, is caught here. bm
				// keeps whatever value it had, which is null after a cache miss.
				e.printStackTrace();
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// When no bitmap came back, from either the cache or the download, the backg drawable
			// is decoded and shown instead.
			if (bitmap == null) {
				if (mSmartImage != null) {
					mSmartImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.backg));
				}
			}else {
				if (mSmartImage != null) {
					mSmartImage.setImageBitmap(bitmap);
				}else {
					bitmap.recycle();
				}
			}
			if (mLoadView != null) {
				// The progress bar is hidden for both success and failure.
				mLoadView.setVisibility(View.GONE);
			}
		}
	}
}
