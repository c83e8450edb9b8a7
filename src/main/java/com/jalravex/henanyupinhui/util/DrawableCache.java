/*
 * Keeps a process-wide map from file path to weakly held drawables, so images loaded from disk can
 * be reused until the garbage collector reclaims them. Both lookup methods check the map first and
 * otherwise load the file, then store the new drawable under its path. Each store first drains the
 * reference queue, which removes entries whose drawables were collected. clearCache empties the
 * map and asks the runtime to collect garbage and run finalization.
 */
package com.jalravex.henanyupinhui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class DrawableCache extends Cache {
	private static DrawableCache cache;

	private Hashtable<String, DrawableRef> drawableRefs = new Hashtable<String, DrawableRef>();

	private ReferenceQueue<Drawable> q = new ReferenceQueue<Drawable>();

	private DrawableCache() {
	}

	/**
	 * Created on the first call and shared by every later call.
	 */
	public static DrawableCache getInstance() {
		if (cache == null) {
			cache = new DrawableCache();
		}
		return cache;
	}

	/**
	 * Carries its map key so that, once the referent is collected and the reference is queued,
	 * cleanCache knows which entry to remove.
	 */
	private class DrawableRef extends WeakReference<Drawable> {

		private String _key = "";

		public DrawableRef(Drawable bmp, ReferenceQueue<Drawable> q, String key) {
			super(bmp, q);
			_key = key;
		}
	}

	private void addCacheDrawable(Drawable bmp, String key) {
		cleanCache();
		DrawableRef ref = new DrawableRef(bmp, q, key);
		drawableRefs.put(key, ref);
	}

	public Drawable getDrawable(String loadFile) {
		Drawable bmpResult = null;
		if (drawableRefs.containsKey(loadFile)) {
			DrawableRef ref = drawableRefs.get(loadFile);
			bmpResult = ref.get();
		}
		// Both a miss and an entry whose drawable was collected reach this branch and reload from
		// disk. A null result is not cached, so the file is tried again on the next call.
		if (null == bmpResult) {
			try {
				bmpResult = Drawable.createFromPath(loadFile);
				if (bmpResult != null)
					addCacheDrawable(bmpResult, loadFile);
			} catch (Exception e) {
				bmpResult = null;
			}
		}
		return bmpResult;
	}

	// Drops entries whose drawables have been garbage collected.
	private void cleanCache() {
		DrawableRef ref = null;
		while ((ref = (DrawableRef) q.poll()) != null) {
			drawableRefs.remove(ref._key);
		}
	}

	@Override
	public Bitmap getBitmap(String loadFile) {
		Bitmap bmpResult = null;
		try {
			Drawable bmp = null;
			if (drawableRefs.containsKey(loadFile)) {
				DrawableRef ref = drawableRefs.get(loadFile);
				bmp = ref.get();
			}
			if (null != bmp) {
				BitmapDrawable bd = (BitmapDrawable) bmp;
				bmpResult = bd.getBitmap();
			} else {
				// Decodes at full size (sample size 1) in RGB_565, two bytes per pixel, so a 1000
				// by 1000 image takes about 2,000,000 bytes instead of the 4,000,000 it needs in
				// ARGB_8888.
				InputStream i = new FileInputStream(loadFile);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inSampleSize = 1;
				opt.inInputShareable = false;
				try {
					bmpResult = BitmapFactory.decodeStream(i, null, opt);
				} finally {
					try {
						i.close();
					} catch (IOException ignored) {
					}
				}
				if (null != bmpResult) {
					// Wraps the decoded bitmap so it goes into the same map getDrawable uses; a
					// later getDrawable for this path returns this wrapper while it is still
					// referenced.
					bmp = new BitmapDrawable(bmpResult);
					if (null != bmp) {
						addCacheDrawable(bmp, loadFile);
					}
				}
			}
			return bmpResult;
		} catch (OutOfMemoryError e) {
			Log.i("cccc", "getBitmap out of memory");
			bmpResult = null;
			System.gc();
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			bmpResult = null;
			e.printStackTrace();
		}
		return bmpResult;
	}

	/**
	 * Drops every entry, even ones whose drawables are still in use. Holders keep their drawables,
	 * but later lookups reload from disk.
	 */
	public void clearCache() {
		cleanCache();
		drawableRefs.clear();
		System.gc();
		System.runFinalization();
	}

}
