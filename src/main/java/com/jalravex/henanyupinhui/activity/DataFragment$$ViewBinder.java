/*
 * Generated ButterKnife binder for DataFragment: bind finds the pull-to-refresh list by id and
 * assigns it to the fragment's field, and unbind sets that field back to null.
 */
package com.jalravex.henanyupinhui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;

public class DataFragment$$ViewBinder<T extends DataFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field name if the inflated layout lacks this id.
    view = finder.findRequiredView(source, R.id.pull_fragshop_good_list, "field 'mPullListView'");
    target.mPullListView = finder.castView(view, R.id.pull_fragshop_good_list, "field 'mPullListView'");
  }

  @Override public void unbind(T target) {
    target.mPullListView = null;
  }
}
