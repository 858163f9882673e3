/*
 * Loads images over HTTP on a pool of eight threads and writes each one as a JPEG file at a given
 * path. A scaled copy is kept in an LRU memory cache keyed by that path. showCacheBitmap checks
 * memory first, then the file, and caches what it reads from the file. downloadImage hands the
 * full bitmap to a listener through a Handler, then saves and caches it. clearCache drops the
 * cache and shuts down the pool. The cache is rebuilt by getBitmapFromMemCache, and the pool by
 * getThreadPool, the next time they are used.
 */
package com.synelin.csr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.synelin.csr.DataOfWallpaper;
import com.synelin.csr.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DoImgDownLoad {

	private volatile ExecutorService mImageThreadPool = null;//图片下载线程池
	private LruCache<String, Bitmap> mMemoryCache;//缓存bitmap
	/**
	 * Shared instance handed out by getShareImageDownLoader; the constructor is still public, so
	 * other instances can be made.
	 */
	private static DoImgDownLoad shareImageDownLoader;//图片加载单例

	// 获得图片的加载对象
	public static DoImgDownLoad getShareImageDownLoader() {
		synchronized (DoImgDownLoad.class) {
			if (null == shareImageDownLoader)
				shareImageDownLoader = new DoImgDownLoad();
		}
		return shareImageDownLoader;
	}

	public DoImgDownLoad() {
		initCache();//初始化内存缓存
	}

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}

	/**
	 * 清空缓存
	 */
	public synchronized void clearCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
			mMemoryCache = null;
		}
		cancelTask();
	}

	// 初始化内存缓存大小
	public void initCache() {
		synchronized (DoImgDownLoad.class) {
			// 计算可使用的最大内存
			final int maxMemory = (int) Runtime.getRuntime().maxMemory();
			// 取最大的六分之一内存作为图片缓存
			final int cacheSize = maxMemory / 6;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return getBitmapCount(bitmap);
				}
			};
		}
	}

	private int getBitmapCount(Bitmap bmp) {
		// A 1080-pixel-wide ARGB_8888 bitmap has 4320 bytes per row, so at 1920 rows it counts as
		// 8,294,400 bytes.
		return bmp.getRowBytes() * bmp.getHeight();
	}

	public ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			synchronized (this) {
				if (mImageThreadPool == null) {
					// Double-checked creation, which relies on the field being volatile.
					mImageThreadPool = Executors.newFixedThreadPool(8);
				}
			}
		}
		return mImageThreadPool;
	}

	/**
	 * 添加Bitmap到内存缓存
	 * 
	 * @param key
	 * @param bitmap
	 */
	public synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An entry already under this key is kept and never replaced, and null bitmaps are
		// skipped.
		if (getBitmapFromMemCache(key) == null) {
			if (bitmap != null) {
				mMemoryCache.put(key, bitmap);
			} 
		}
	}

	/**
	 * 从内存缓存中获取一个Bitmap
	 * 
	 * @param key
	 * @return
	 */
	public synchronized Bitmap getBitmapFromMemCache(String key) {
		if (null == mMemoryCache) {
			// Rebuilds the cache after clearCache has nulled it, so getting and adding keep
			// working.
			initCache();
		}
		return mMemoryCache.get(key);
	}
	
	//通过线程池异步方式加载网络图片并缓存到内存中
	public void asyncDownloadImage(final String savePath,final String netUrl) {
		this.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmapFromUrl(netUrl);
				if (bitmap != null) {
					try {
						saveBitmap(savePath, bitmap);
						// The file gets the full bitmap, while the cache holds the scaled copy.
						addBitmapToMemoryCache(savePath, MyWallpaperUtils.ScaleCacheBitmap(bitmap));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
			}
		});
	}

	/**
	 * 加载网络图片
	 * @param netUrl  网址
	 */
	public Bitmap downloadImage(final String savePath,final String netUrl,final onImageLoaderListener listener) {
		// A Handler built without a Looper binds to the calling thread, so this must be called on
		// a thread with a Looper. The listener runs on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listener.onImageLoader((Bitmap) msg.obj, savePath);
			}
		};
		getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmapFromUrl(netUrl);
				if (bitmap != null) {
					try {
						Message msg = handler.obtainMessage();
						msg.obj = bitmap;
						// The message is sent before saving, so the listener can receive the
						// bitmap before the file exists.
						handler.sendMessage(msg);
						saveBitmap(savePath, bitmap);
						addBitmapToMemoryCache(savePath, MyWallpaperUtils.ScaleCacheBitmap(bitmap));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
			}
		});
		// The result arrives only through the listener.
		return null;
	}

	/**
	 * 加载完网络图片保存
	 * @param filename 文件路径+名称
	 * @param bitmap  图片
	 * @throws IOException
	 */
	public void saveBitmap(String filename, Bitmap bitmap) throws IOException {
		if (bitmap != null) {
			// 判断文件是否存在
			File file = new File(filename);
			// An existing file is never overwritten.
			if (!file.exists()) {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				// 刷新此缓冲区的输出流
				fos.flush();
				fos.close();
			}
		}
	}
	
	/**
	 * 加载完网络图片保存，并返回按需缩放之后的图片
	 * @param filename 文件路径+名称
	 * @param bitmap  图片
	 * @throws IOException
	 */
	public Bitmap saveBitmap(String filename, String netUrl,Bitmap bitmap) throws IOException {
		Bitmap bitmapCache;
		if (bitmap == null) {
			return null;
		}
		// Bitmaps from URLs containing "/sm_" are scaled to MyApp.imgWidthpx by MyApp.imgHeightpx
		// for the return value. The file is written from the unscaled bitmap.
		if(netUrl.indexOf("/sm_") != -1) {
			bitmapCache = Bitmap.createScaledBitmap(bitmap, MyApp.imgWidthpx, MyApp.imgHeightpx, true);
		} else {
			bitmapCache = bitmap;
		}
		if (bitmapCache != null) {
			// 判断文件是否存在
			File file = new File(filename);
			if (!file.exists()) {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				// 刷新此缓冲区的输出流
				fos.flush();
				fos.close();
			}
		}
		return bitmapCache;
	}
	
	
	/**
	 * 显示缓存的Bitmap
	 * @param savePath    图片路径
	 */
	public Bitmap showCacheBitmap(String savePath) {
		Bitmap bitmap = null;
		if (getBitmapFromMemCache(savePath) != null) {
			// 如果内存存在则取内存中的图片
			bitmap = getBitmapFromMemCache(savePath);
		} else {
			// 否则取文件中保存的图片
			File file = new File(savePath);
			if (file.exists()) {
				// Bitmaps read from a file pass through the same scaling helper before they are
				// cached.
				bitmap = MyWallpaperUtils.ScaleCacheBitmapForPath(savePath);
				if (bitmap != null) {
					addBitmapToMemoryCache(savePath, bitmap);
				} 
			} 
		}
		return bitmap;
	}
	
	/**
	 * 显示缓存的Bitmap
	 * @param obj    图片对象
	 */
	public Bitmap showCacheBitmap(DataOfWallpaper.ImageObject obj) {
		Bitmap bitmap = null;
		// A null object gives null without touching the cache.
		if(obj == null) return bitmap;
		String savePath = obj.getSavePath();
		if (getBitmapFromMemCache(savePath) != null) {
			// 如果内存存在则取内存中的图片
			bitmap = getBitmapFromMemCache(savePath);
		} else {
			// 否则取文件中保存的图片
			File file = new File(savePath);
			if (file.exists()) {
				bitmap = MyWallpaperUtils.ScaleCacheBitmapForPath(savePath);
				if (bitmap != null) {
					addBitmapToMemoryCache(savePath, bitmap);
				} 
			} 
		}
		return bitmap;
	}

	/**
	 * 从网络获取图片
	 * @param url    图片网址
	 * @return
	 */
	private Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		HttpURLConnection con = null;
		try {
			// Only spaces are escaped; other characters go into the URL unchanged.
			URL mImageUrl = new URL(url.replace(" ", "%20"));
			con = (HttpURLConnection) mImageUrl.openConnection();
			con.setConnectTimeout(10 * 1000);
			con.setReadTimeout(10 * 1000);
			con.setDoInput(true);
			con.setDoOutput(false);
			// Any exception, or data that cannot be decoded, leaves bitmap null.
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return bitmap;
	}

	// 停止下载线程
	public synchronized void cancelTask() {
		if (mImageThreadPool != null) {
			// shutdownNow interrupts running downloads. getThreadPool creates a new pool on its
			// next call.
			mImageThreadPool.shutdownNow();
			mImageThreadPool = null;
		}
	}
}
