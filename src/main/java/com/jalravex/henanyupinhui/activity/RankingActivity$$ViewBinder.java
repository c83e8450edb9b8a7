/*
 * Binds RankingActivity's mPullListView to the layout view with id pull_list and sets that field
 * back to null on unbind. findRequiredView throws if that view is absent, so binding must follow
 * setContentView.
 */
package com.jalravex.henanyupinhui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;

public class RankingActivity$$ViewBinder<T extends com.jalravex.henanyupinhui.activity.RankingActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = (View) finder.findRequiredView(source, R.id.pull_list, "field 'mPullListView'");
		target.mPullListView = (PullToRefreshListView) finder.castView(view, R.id.pull_list, "field 'mPullListView'");
    }

	@Override
	public void unbind(T target)
	{
		target.mPullListView = null;
	}
}
