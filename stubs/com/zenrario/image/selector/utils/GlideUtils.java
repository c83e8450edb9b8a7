// Stand-in for the maker's image-selector GlideUtils: loads an image into an ImageView with Glide,
// plain or cut round.
package com.zenrario.image.selector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class GlideUtils {

	public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
	}

	public static void loadRound(final Context context, String url, ImageView imageView, int placeholder) {
		Glide.with(context).load(url).asBitmap().centerCrop().placeholder(placeholder).error(placeholder)
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						round.setCircular(true);
						view.setImageDrawable(round);
					}
				});
	}
}
