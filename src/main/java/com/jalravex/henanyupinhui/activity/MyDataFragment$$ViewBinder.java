/*
 * Binds the views of the data fragment's inflated layout to that fragment's fields, adds click
 * handlers to two of them, and clears the fields again on unbind. bind looks up each view by
 * resource id through the Finder, which fails with the quoted description if a required view is
 * missing, and casts the view to the field's type. The shop and clerk containers also get
 * debounced click listeners that call the fragment's ranking methods. unbind nulls every field
 * that bind set, so the fragment keeps no view references once its view is torn down.
 */
package com.jalravex.henanyupinhui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.db.chart.view.LineChartView;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.PullToRefreshScrollView;

public class MyDataFragment$$ViewBinder<T extends com.jalravex.henanyupinhui.activity.MyDataFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument is only the text used in the error when the id is absent from the layout;
    // one View variable is reused for every lookup in turn.
    view = (View) finder.findRequiredView(source, R.id.pull_scrollview, "field 'mPullScrollView'");
    // castView converts to the field's declared type and reports the same description if the
    // view's class does not match.
    target.mPullScrollView = (PullToRefreshScrollView) finder.castView(view, R.id.pull_scrollview, "field 'mPullScrollView'");
    view = (View) finder.findRequiredView(source, R.id.chart_order, "field 'mChartOrder'");
    target.mChartOrder = (LineChartView) finder.castView(view, R.id.chart_order, "field 'mChartOrder'");
    view = (View) finder.findRequiredView(source, R.id.chart_amount, "field 'mChartAmount'");
    target.mChartAmount = (LineChartView) finder.castView(view, R.id.chart_amount, "field 'mChartAmount'");
    view = (View) finder.findRequiredView(source, R.id.chart_visitor, "field 'mChartVisitor'");
    target.mChartVisitor = (LineChartView) finder.castView(view, R.id.chart_visitor, "field 'mChartVisitor'");
    view = (View) finder.findRequiredView(source, R.id.chart_share, "field 'mChartShare'");
    target.mChartShare = (LineChartView) finder.castView(view, R.id.chart_share, "field 'mChartShare'");
    view = (View) finder.findRequiredView(source, R.id.order_btn, "field 'mOrderBtn'");
    target.mOrderBtn = (RelativeLayout) finder.castView(view, R.id.order_btn, "field 'mOrderBtn'");
    view = (View) finder.findRequiredView(source, R.id.amount_btn, "field 'mAmountBtn'");
    target.mAmountBtn = (RelativeLayout) finder.castView(view, R.id.amount_btn, "field 'mAmountBtn'");
    view = (View) finder.findRequiredView(source, R.id.visitor_btn, "field 'mVisitorBtn'");
    target.mVisitorBtn = (RelativeLayout) finder.castView(view, R.id.visitor_btn, "field 'mVisitorBtn'");
    view = (View) finder.findRequiredView(source, R.id.share_btn, "field 'mShareBtn'");
    target.mShareBtn = (RelativeLayout) finder.castView(view, R.id.share_btn, "field 'mShareBtn'");
    // The description names both the field and the click method because this single lookup serves
    // the field assignment and the listener below.
    view = (View) finder.findRequiredView(source, R.id.shop_btn, "field 'mShopBtn' and method 'onShopRanking'");
    target.mShopBtn = (LinearLayout) finder.castView(view, R.id.shop_btn, "field 'mShopBtn'");
    // DebouncingOnClickListener ignores further clicks until the main thread has finished the
    // current one, so a rapid double tap opens the ranking screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // p0 is not used because the target's handler takes no argument.
        target.onShopRanking();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.clerk_btn, "field 'mClerkBtn' and method 'onClerkRanking'");
    target.mClerkBtn = (LinearLayout) finder.castView(view, R.id.clerk_btn, "field 'mClerkBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClerkRanking();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_SalesTarget, "field 'mSalesTarget'");
    target.mSalesTarget = (TextView) finder.castView(view, R.id.tv_SalesTarget, "field 'mSalesTarget'");
  }

  /**
   * Called through ButterKnife.unbind from the fragment's onDestroyView; only the fields are
   * cleared, and the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mPullScrollView = null;
    target.mChartOrder = null;
    target.mChartAmount = null;
    target.mChartVisitor = null;
    target.mChartShare = null;
    target.mOrderBtn = null;
    target.mAmountBtn = null;
    target.mVisitorBtn = null;
    target.mShareBtn = null;
    target.mShopBtn = null;
    target.mClerkBtn = null;
    target.mSalesTarget = null;
  }
}
