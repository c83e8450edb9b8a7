/*
 * Fills the view fields of the shopping cart edit-row holder from an inflated row and clears them
 * again. bind looks up each view by its resource id, casts it to the field's type and stores it on
 * the target. unbind sets the same nine fields to null, so the holder stops referencing the row's
 * views.
 */
package com.jalravex.henanyupinhui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalravex.henanyupinhui.R;

/**
 * ButterKnife uses this when the ItemViewEdit constructor calls ButterKnife.bind(this, view), with
 * the row view as the source.
 */
public class ShoppingCartAdapter$ItemViewEdit$$ViewBinder<T extends ShoppingCartAdapter.ItemViewEdit> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing, so the edit
    // row layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.cb_goods, "field 'cb_goods'");
    target.cb_goods = finder.castView(view, R.id.cb_goods, "field 'cb_goods'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
    view = finder.findRequiredView(source, R.id.ib_minus, "field 'ib_minus'");
    target.ib_minus = finder.castView(view, R.id.ib_minus, "field 'ib_minus'");
    view = finder.findRequiredView(source, R.id.ib_add, "field 'ib_add'");
    target.ib_add = finder.castView(view, R.id.ib_add, "field 'ib_add'");
    view = finder.findRequiredView(source, R.id.ib_delete, "field 'ib_delete'");
    target.ib_delete = finder.castView(view, R.id.ib_delete, "field 'ib_delete'");
    view = finder.findRequiredView(source, R.id.gift, "field 'gift'");
    target.gift = finder.castView(view, R.id.gift, "field 'gift'");
    view = finder.findRequiredView(source, R.id.gift_layout, "field 'gift_layout'");
    target.gift_layout = finder.castView(view, R.id.gift_layout, "field 'gift_layout'");
  }

  /**
   * This must null exactly the fields that bind sets; a field added to bind but not here stays
   * attached to the old row.
   */
  @Override public void unbind(T target) {
    target.cb_goods = null;
    target.iv_pic = null;
    target.tv_name = null;
    target.tv_num = null;
    target.ib_minus = null;
    target.ib_add = null;
    target.ib_delete = null;
    target.gift = null;
    target.gift_layout = null;
  }
}
