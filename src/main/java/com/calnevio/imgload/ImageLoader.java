/*
 * Sets network images into ImageViews through three levels: a shared in-memory LRU of decoded
 * bitmaps, then one file per address in the app cache directory, then a download into that file. A
 * cache miss is handled on a shared pool of five threads, and the result is posted to the main
 * thread, where it is applied only if the ImageView still wants that address. The memory cache and
 * the pool are static and shared by every instance, while each instance keeps its own map of views
 * to addresses.
 */
package com.calnevio.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.calnevio.tool.ToolHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：先查内存缓存，再查缓存目录，最后下载到缓存目录；
 * 加载在线程池中进行，图片在UI线程中设置。
 */
public class ImageLoader {

	/**
	 * 内存缓存，所有页面共用，最多约8M
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			// Counts bytes rather than entries, so the limit applies to pixel memory; a 100x100
			// ARGB_8888 bitmap has 400-byte rows, so it counts as 400 × 100 = 40,000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * 每个ImageView最后一次要显示的地址，列表行被复用时不会显示旧地址的图片
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * 图片缓存目录，设置页的“清除缓存”清空它
	 */
	private File cacheDir;

	/**
	 * Uses the main looper, so results reach the views on the UI thread whichever thread builds
	 * the loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		// Every instance uses the same imgcache directory, so files downloaded by one instance
		// serve the others.
		cacheDir = new File(context.getCacheDir(), "imgcache");
		cacheDir.mkdirs();
	}

	/**
	 * 显示url的图片；isLoadOnlyFromCache为true时只用内存缓存，不去加载。url为空时不做任何事。
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		if (url == null || "".equals(url)) {
			return;
		}
		// Recorded before the cache check, so a later call for the same view with another address
		// overrides a load still in flight.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (!isLoadOnlyFromCache) {
			executorService.submit(new PhotoLoader(url, imageView));
		}
	}

	/**
	 * 清除缓存：清空内存缓存并删除缓存目录中的图片
	 */
	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * 从缓存目录读取图片，没有时先下载到缓存目录；失败返回null
	 */
	private Bitmap getBitmap(String url) {
		// The file name is url.hashCode() as decimal text and can be negative, such as "-12345".
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		// A cached file is reused whatever its age; a failed or empty download deletes any partial
		// file.
		if (!f.exists() && !ToolHelper.downloadToFile(url, f)) {
			f.delete();
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			// decodeStream gives null for data it cannot decode, and run treats that as a miss.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	private class PhotoLoader implements Runnable {
		private String url;
		private ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null) {
				return;
			}
			// Cached before the post, so other views that ask for the same address find it in
			// memory.
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 这一行已被复用去显示别的图片时不再设置
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
