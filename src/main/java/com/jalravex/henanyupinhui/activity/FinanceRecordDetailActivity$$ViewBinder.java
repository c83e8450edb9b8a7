/*
 * Connects each view field of the finance record detail screen to its view in the layout, and
 * detaches them again. bind looks up every id as a required view and, except for view_line, casts
 * it to the field's declared type before assigning it. unbind sets the same eleven fields to null.
 * The two methods must cover the same fields so that nothing bound is left holding a view after
 * unbinding.
 */
package com.jalravex.henanyupinhui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalravex.henanyupinhui.R;
import com.vpclub.widget.ArrowItemView;

public class FinanceRecordDetailActivity$$ViewBinder<T extends FinanceRecordDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, so a layout without one of these ids fails here
   * instead of leaving a null field for later code. The quoted field name is only used to describe
   * that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aiv_item_amount, "field 'aiv_item_amount'");
    target.aiv_item_amount = finder.castView(view, R.id.aiv_item_amount, "field 'aiv_item_amount'");
    view = finder.findRequiredView(source, R.id.aiv_order_goods, "field 'aiv_order_goods'");
    target.aiv_order_goods = finder.castView(view, R.id.aiv_order_goods, "field 'aiv_order_goods'");
    view = finder.findRequiredView(source, R.id.aiv_trans_orderno, "field 'aiv_trans_orderno'");
    target.aiv_trans_orderno = finder.castView(view, R.id.aiv_trans_orderno, "field 'aiv_trans_orderno'");
    view = finder.findRequiredView(source, R.id.aiv_business_orderno, "field 'aiv_business_orderno'");
    target.aiv_business_orderno = finder.castView(view, R.id.aiv_business_orderno, "field 'aiv_business_orderno'");
    view = finder.findRequiredView(source, R.id.aiv_pay_type, "field 'aiv_pay_type'");
    target.aiv_pay_type = finder.castView(view, R.id.aiv_pay_type, "field 'aiv_pay_type'");
    view = finder.findRequiredView(source, R.id.aiv_time, "field 'aiv_time'");
    target.aiv_time = finder.castView(view, R.id.aiv_time, "field 'aiv_time'");
    view = finder.findRequiredView(source, R.id.rl_progress, "field 'rl_progress'");
    target.rl_progress = finder.castView(view, R.id.rl_progress, "field 'rl_progress'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tv_end'");
    target.tv_end = finder.castView(view, R.id.tv_end, "field 'tv_end'");
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'");
    target.tv_middle = finder.castView(view, R.id.tv_middle, "field 'tv_middle'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'view_line'");
    // view_line is declared as a plain View, so the found view is assigned directly with no cast.
    target.view_line = view;
    view = finder.findRequiredView(source, R.id.iv_progress, "field 'iv_progress'");
    target.iv_progress = finder.castView(view, R.id.iv_progress, "field 'iv_progress'");
  }

  /**
   * Clears every field that bind assigned, so the target no longer holds references to views from
   * the layout it was bound to.
   */
  @Override public void unbind(T target) {
    target.aiv_item_amount = null;
    target.aiv_order_goods = null;
    target.aiv_trans_orderno = null;
    target.aiv_business_orderno = null;
    target.aiv_pay_type = null;
    target.aiv_time = null;
    target.rl_progress = null;
    target.tv_end = null;
    target.tv_middle = null;
    target.view_line = null;
    target.iv_progress = null;
  }
}
