/*
 * Binds the eight view fields of the normal, non-edit cart row holder by resource id and releases
 * them again. bind finds each required view in the source and casts it into the matching field of
 * the target. unbind nulls those same fields.
 */
package com.jalravex.henanyupinhui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalravex.henanyupinhui.R;

/**
 * ButterKnife picks this up when the ItemViewNormal constructor binds itself to an inflated row.
 */
public class ShoppingCartAdapter$ItemViewNormal$$ViewBinder<T extends ShoppingCartAdapter.ItemViewNormal> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the layout lacks the id, with the field named in the message, so
    // item_shoppingcart_normal must provide all eight ids.
    view = finder.findRequiredView(source, R.id.cb_goods, "field 'cb_goods'");
    target.cb_goods = finder.castView(view, R.id.cb_goods, "field 'cb_goods'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_own, "field 'tv_own'");
    target.tv_own = finder.castView(view, R.id.tv_own, "field 'tv_own'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
    view = finder.findRequiredView(source, R.id.gift, "field 'gift'");
    target.gift = finder.castView(view, R.id.gift, "field 'gift'");
    view = finder.findRequiredView(source, R.id.gift_layout, "field 'gift_layout'");
    target.gift_layout = finder.castView(view, R.id.gift_layout, "field 'gift_layout'");
  }

  /**
   * Clears exactly the fields bound above, in the same order.
   */
  @Override public void unbind(T target) {
    target.cb_goods = null;
    target.iv_pic = null;
    target.tv_name = null;
    target.tv_price = null;
    target.tv_own = null;
    target.tv_num = null;
    target.gift = null;
    target.gift_layout = null;
  }
}
