/*
 * Wires MyDataFragment2's bound views and click handlers. bind looks up four required views under
 * the given source, casts each one into the matching target field, and gives the shop and clerk
 * buttons listeners that call the fragment's ranking handlers. unbind clears the same four fields
 * so the target holds no view references afterwards.
 */
package com.jalravex.henanyupinhui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.PullToRefreshScrollView;

public class MyDataFragment2$$ViewBinder<T extends MyDataFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so all four ids must exist in the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.pull_scrollview, "field 'mPullScrollView'");
    target.mPullScrollView = finder.castView(view, R.id.pull_scrollview, "field 'mPullScrollView'");
    view = finder.findRequiredView(source, R.id.shop_btn, "field 'mShopBtn' and method 'onShopRanking'");
    target.mShopBtn = finder.castView(view, R.id.shop_btn, "field 'mShopBtn'");
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession before it
    // forwards to the handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onShopRanking();
        }
      });
    view = finder.findRequiredView(source, R.id.clerk_btn, "field 'mClerkBtn' and method 'onClerkRanking'");
    target.mClerkBtn = finder.castView(view, R.id.clerk_btn, "field 'mClerkBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClerkRanking();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_SalesTarget, "field 'mSalesTarget'");
    target.mSalesTarget = finder.castView(view, R.id.tv_SalesTarget, "field 'mSalesTarget'");
  }

  @Override public void unbind(T target) {
    target.mPullScrollView = null;
    target.mShopBtn = null;
    target.mClerkBtn = null;
    target.mSalesTarget = null;
  }
}
