// Stand-in for the maker's ActAlbum: full-screen preview of the chosen images (extras image_list and
// current_img_position), swiped page by page. Views are built in code.
package com.zenrario.image.selector;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ActAlbum extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> images = getIntent().getStringArrayListExtra("image_list");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return images.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ActAlbum.this);
				Glide.with(ActAlbum.this).load(images.get(position)).into(imageView);
				container.addView(imageView);
				return imageView;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("current_img_position", 0));
		setContentView(pager);
	}
}
