/*
 * Keeps a static handle to the running Application and sets up Universal Image Loader with a 50 MB
 * LRU disk cache in the app's own cache directory. initState records that setup finished, so
 * onCreate and ActMainActivity both check getInitState before calling initImageLoader. Static
 * builders return display options that show placeholder images, cache only on disk and decode to
 * RGB_565. displayImage loads through that loader with the default options, while loadHeader sends
 * round header images through GlideUtils.
 */
package com.jalravex.henanyupinhui;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.zenrario.image.selector.utils.GlideUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class YuPinHuiApplication extends Application {

	/**
	 * Assigned in onCreate; before that getInstance returns null.
	 */
	private static YuPinHuiApplication mInstance;
	/**
	 * Becomes true only at the end of initImageLoader and is never reset.
	 */
	private static boolean initState = false;
	public static int DEGREE_90 = 90;

	public static YuPinHuiApplication getInstance() {
		// Only logs; the caller still receives null.
		if (mInstance == null) {
			Log.e("", "application is null");
		}
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Skips setup if another caller already initialised the loader.
		if (!getInitState()) {
			initImageLoader(this);
		}
	}

	public static void initImageLoader(Context context) {
		File cacheDir;
		cacheDir = StorageUtils.getOwnCacheDirectory(context, "yupinhui/image/");
		// Priority NORM_PRIORITY - 2 is 3. LIFO loads the most recently requested image first, and
		// only one decoded size per URI is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.diskCache(createDiskCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
		// Set after init, so an exception in build or init leaves the flag false and a later
		// caller tries again.
		initState = true;
	}

	private static DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			Log.e("", "disk cache init failed", e);
			return null;
		}
	}

	/** 获得初始化状态 */
	public static boolean getInitState() {
		return initState;
	}

	/**
	 * degree is the corner radius in pixels given to RoundedBitmapDisplayer, so passing DEGREE_90
	 * gives 90 px corners.
	 */
	public static DisplayImageOptions setOptions(int degree) {
		// Memory caching is off, so each display decodes again from disk. RGB_565 stores 2 bytes
		// per pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.cry_no_order)
				.showImageOnFail(R.mipmap.cry_no_order).cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(degree)).build();
		return options;
	}
	public static DisplayImageOptions setOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.cry_no_order)
				.showImageOnFail(R.mipmap.cry_no_order).cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}
	
	/**
	 * Same settings as setOptions() except for the gray logo placeholder.
	 */
	public static DisplayImageOptions setOptionsLength() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_logo_gray)
				.showImageOnFail(R.mipmap.ic_logo_gray).cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}
    public void displayImage(String imgUrl, ImageView iv_pic) {
        // Builds a new options object on every call.
        DisplayImageOptions options = YuPinHuiApplication.setOptions();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imgUrl, iv_pic, options);
    }
    public void loadHeader(String headerUrl, ImageView headerView){
	    // A null or empty URL leaves the view as it was.
	    if(!TextUtils.isEmpty(headerUrl)){
	        GlideUtils.loadRound(this, headerUrl, headerView, R.mipmap.ic_launcher);
        }
    }
}
