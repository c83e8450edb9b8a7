/*
 * Binds ShoppingActivity's select-all checkbox, goods list and buy button to the views with those
 * ids, and routes clicks on the checkbox and the button to onCheckAll and onBuy through debouncing
 * listeners; unbind only nulls the three fields.
 */
package com.jalravex.henanyupinhui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalravex.henanyupinhui.R;

public class ShoppingActivity$$ViewBinder<T extends ShoppingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no view with this id, and the quoted text names
    // the field and method that need it so ButterKnife's error points at them.
    view = finder.findRequiredView(source, R.id.cb_all, "field 'cb_all' and method 'onCheckAll'");
    target.cb_all = finder.castView(view, R.id.cb_all, "field 'cb_all'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAll();
      }
    });
    view = finder.findRequiredView(source, R.id.lv_goods, "field 'lv_goods'");
    target.lv_goods = finder.castView(view, R.id.lv_goods, "field 'lv_goods'");
    view = finder.findRequiredView(source, R.id.btn_shoppingcart_buy, "field 'btn_shoppingcart_buy' and method 'onBuy'");
    target.btn_shoppingcart_buy = finder.castView(view, R.id.btn_shoppingcart_buy, "field 'btn_shoppingcart_buy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuy();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views; the click listeners set in
    // bind are left on the views.
    target.cb_all = null;
    target.lv_goods = null;
    target.btn_shoppingcart_buy = null;
  }
}
