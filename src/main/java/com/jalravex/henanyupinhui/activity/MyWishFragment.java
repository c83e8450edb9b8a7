/*
 * Shows a screen of balloon images; tapping the background or one of four balloons flies all
 * remaining balloons off with the balloon_fly animator, and the end of the last balloon's
 * animation opens AllWishActivity. Each balloon's position is saved in ballposition before it
 * flies. When the page becomes visible through setUserVisibleHint, the balloons are moved back and
 * the fly list is rebuilt, and becoming hidden clears that list. While a flight starts, the other
 * clickable views are disabled until an animation ends, and a tap with no balloons left opens
 * AllWishActivity directly.
 */
package com.jalravex.henanyupinhui.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalravex.henanyupinhui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyWishFragment extends Fragment implements View.OnClickListener {

	/**
	 * 用于存放飞过的气球的位置（原始的位置）
	 */
	private Map<Integer, Point> ballposition = new HashMap<Integer, Point>();

	/**
	 * 还没有飞走的气球
	 */
	private List<View> noFlyBalloon = new ArrayList<View>();

	/**
	 * 需要点击的控件集合
	 */
	private List<View> clickControls = new ArrayList<View>();

	/**
	 * 顶部的气球
	 */
	private ImageView ivBalloon01;
	private ImageView ivBalloon02;
	private ImageView ivBalloon03;

	/**
	 * 背景上面的气球
	 */
	private ImageView ivBalloon04;
	private ImageView ivBalloon05;
	private ImageView ivBalloon06;
	private ImageView img_wish_bg;
	private RelativeLayout rl_bg;

	/**
	 * 上下文
	 */
	private FragmentActivity mContext;

	/**
	 * Lets destroyValue run only on a change from visible to hidden, not on every hidden hint.
	 */
	private boolean TAG_VISIBLE = false;// 是否可见

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mywish, container, false);

		mContext = getActivity();

		initView(v);

		return v;
	}

	// 可见时恢复初始值，变为不可见时清理
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			TAG_VISIBLE = true;
			initValue();
		} else {
			if (TAG_VISIBLE) {
				TAG_VISIBLE = false;
				destroyValue();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 获取控件
	 */
	private void initView(View v) {

		ivBalloon01 = (ImageView) v.findViewById(R.id.iv_balloon01);
		ivBalloon02 = (ImageView) v.findViewById(R.id.iv_balloon02);
		ivBalloon03 = (ImageView) v.findViewById(R.id.iv_balloon03);
		ivBalloon04 = (ImageView) v.findViewById(R.id.iv_balloon04);
		ivBalloon05 = (ImageView) v.findViewById(R.id.iv_balloon05);
		ivBalloon06 = (ImageView) v.findViewById(R.id.iv_balloon06);
		rl_bg = (RelativeLayout) v.findViewById(R.id.anim_layout);

		ivBalloon01.setOnClickListener(this);
		ivBalloon04.setOnClickListener(this);
		ivBalloon05.setOnClickListener(this);
		ivBalloon06.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
		initFlyBalloon();
		initClickView();
	}

	/**
	 * 除了当前视图，其它点击控件不可用
	 */
	private void setOtherNoClick(View clickview) {
		// Views are matched by id, so every view in clickControls except the tapped one is made
		// unclickable.
		for (View view : clickControls) {
			if (view.getId() != clickview.getId()) {
				view.setClickable(false);
			}
		}
	}

	/**
	 * 恢复所有可以点击的控件
	 */
	private void restoreAllClick() {
		for (View view : clickControls) {
			view.setClickable(true);
		}
	}

	private void initClickView() {

		// 可点击的控件

		clickControls.add(rl_bg);
		clickControls.add(ivBalloon01);
		clickControls.add(ivBalloon04);
		clickControls.add(ivBalloon05);
		clickControls.add(ivBalloon06);
	}

	/**
	 * 初始化飞天气球
	 */
	private void initFlyBalloon() {
		Log.i("wish_debug", "initFlyBalloon");
		// Cleared first so repeated resets do not add the same balloon twice.
		noFlyBalloon.clear();
		noFlyBalloon.add(ivBalloon01);

		noFlyBalloon.add(ivBalloon04);
		noFlyBalloon.add(ivBalloon05);
		noFlyBalloon.add(ivBalloon06);
	}

	/**
	 * 恢复（重启）初始值
	 */
	private void initValue() {
		try {
			initFlyBalloon();
			restorePostion(ivBalloon01);
			restorePostion(ivBalloon02);
			restorePostion(ivBalloon03);
			restorePostion(ivBalloon04);
			restorePostion(ivBalloon05);
			restorePostion(ivBalloon06);
		}

		catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

	private void restorePostion(ImageView ivballoon) {
		// Only balloons with a saved position are moved back; others keep their current place.
		if (ballposition.containsKey(ivballoon.getId())) {
			ivballoon.setX(ballposition.get(ivballoon.getId()).X);
			ivballoon.setY(ballposition.get(ivballoon.getId()).Y);
			return;
		}
	}

	private void destroyValue() {
		noFlyBalloon.clear();
	}

	/**
	 * 运行全部的气球
	 */
	private void runAllAnim() {
		// An empty list means the balloons already flew since the last reset, so the wish screen
		// opens directly.
		if (noFlyBalloon.size() == 0) {
			Intent intent = new Intent(mContext, AllWishActivity.class);
			startActivity(intent);
		} else {
			// The two top balloons, which are not clickable, fly too: a list of 4 becomes 6, and
			// only the sixth gets startWish true.
			noFlyBalloon.add(ivBalloon02);
			noFlyBalloon.add(ivBalloon03);

			Iterator<View> iterator = noFlyBalloon.iterator();
			int i = 1;
			int size = noFlyBalloon.size();
			while (iterator.hasNext()) {

				if (i == size) {
					runOneAnim(iterator.next(), true, false);
				} else {
					runOneAnim(iterator.next(), false, false);
				}
				i++;
			}

			// Cleared so later taps go straight to AllWishActivity until initValue refills the
			// list.
			noFlyBalloon.clear();
		}
	}

	/**
	 * 运行单个气球动画
	 */
	private void runOneAnim(View view, final boolean startWish, boolean removeView) {
		Log.i("wish_debug", "view x=" + view.getX() + " y=" + view.getY());
		// Saved before the animator moves the view, and replaced on each flight.
		ballposition.put(view.getId(), new Point(view.getX(), view.getY()));

		// 获取气球起飞动画
		AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.balloon_fly);
		set.setTarget(view);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The end of any one animation makes all controls clickable again.
				restoreAllClick();
				if (startWish) {
					Intent intent = new Intent(mContext, AllWishActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		set.start();

		// Only randomFly passes true; runAllAnim clears the whole list itself after its loop.
		if (removeView) {
			noFlyBalloon.remove(view);
		}

		// In runAllAnim each call disables every view but its own, so after the loop only the last
		// flown view stays clickable until an animation ends.
		setOtherNoClick(view);
	}

	/**
	 * 销毁某个头部视图
	 */
	private void destroyView(View v) {
		// Returns early for a null view or a view with no background; otherwise detaches the
		// drawable's callback and removes the background.
		if (v == null) {
			return;
		}
		try {
			Drawable d = v.getBackground();
			if (d == null) {
				return;
			} else {
				d.setCallback(null);
				v.destroyDrawingCache();
				v.setBackgroundDrawable(null);
				v.setBackgroundResource(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.anim_layout:
			runAllAnim();
			break;
		case R.id.iv_balloon01:
			runAllAnim();
			break;
		case R.id.iv_balloon04:
			runAllAnim();
			break;
		case R.id.iv_balloon05:
			runAllAnim();
			break;
		case R.id.iv_balloon06:
			runAllAnim();
			break;
		default:
			break;
		}
	}

	/**
	 * 随机飞出第一排的气球，进入许愿界面
	 */
	private void randomFly() {

		// Picks one remaining balloon at random, flies it with startWish true and removes it from
		// the list.
		int ballnumber = noFlyBalloon.size();

		if (ballnumber == 0) {
			Intent intent = new Intent(mContext, AllWishActivity.class);
			startActivity(intent);
		} else {
			Random random = new Random();
			int index = random.nextInt(ballnumber);
			runOneAnim(noFlyBalloon.get(index), true, true);
		}
	}

	/**
	 * Plain holder for a saved X and Y position in float.
	 */
	class Point {
		public Point() {

		}

		public Point(float x, float y) {
			X = x;
			Y = y;
		}

		float X;
		float Y;
	}
}
