/*
 * Connects ShelfActivity's view fields to the views of its layout and wires their clicks. bind
 * looks up each required id through the finder and casts the view into the matching target field.
 * For the buy button, the select-all box and four of the sort boxes, it also attaches a listener
 * that forwards to the target's handler. unbind later nulls the same ten fields. bind must run
 * after the layout is set, since each lookup needs the view to already exist.
 */
package com.jalravex.henanyupinhui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;

public class ShelfActivity$$ViewBinder<T extends ShelfActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is missing, so a layout
        // without cb_all stops binding here instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.cb_all, "field 'cb_all' and method 'onCheckAll'");
        target.cb_all = (CheckBox) finder.castView(view, R.id.cb_all, "field 'cb_all'");
        // The debouncing listener ignores a second click delivered before the first has finished,
        // so a fast double tap runs onCheckAll only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckAll();
            }
        });

        view = finder.findRequiredView(source, R.id.tv_pay_actual, "field 'tv_pay_actual'");
        target.tv_pay_actual = (TextView) finder.castView(view, R.id.tv_pay_actual, "field 'tv_pay_actual'");

        // The buy button's click goes to onBuy, which on this screen takes the checked products
        // off sale rather than buying them.
        view = finder.findRequiredView(source, R.id.btn_shoppingcart_buy, "field 'btn_shoppingcart_buy' and method 'onBuy'");
        target.btn_shoppingcart_buy = (Button) finder.castView(view, R.id.btn_shoppingcart_buy, "field 'btn_shoppingcart_buy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBuy();
            }
        });

        view = finder.findRequiredView(source, R.id.pull_fragshop_good_list, "field 'mPullListView'");
        target.mPullListView = (PullToRefreshListView) finder.castView(view, R.id.pull_fragshop_good_list, "field 'mPullListView'");

        view = finder.findRequiredView(source, R.id.list_show, "field 'list_show'");
        target.list_show = (ListView) finder.castView(view, R.id.list_show, "field 'list_show'");

        view = finder.findRequiredView(source, R.id.sort_new, "field 'mSortTime' and method 'onSortNew'");
        target.mSortTime = (CheckBox) finder.castView(view, R.id.sort_new, "field 'mSortTime'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSortNew();
            }
        });

        view = finder.findRequiredView(source, R.id.sort_sales, "field 'mSortSales' and method 'onSortSales'");
        target.mSortSales = (CheckBox) finder.castView(view, R.id.sort_sales, "field 'mSortSales'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSortSales();
            }
        });

        view = finder.findRequiredView(source, R.id.sort_price, "field 'mSortPrice' and method 'onSortPrice'");
        target.mSortPrice = (CheckBox) finder.castView(view, R.id.sort_price, "field 'mSortPrice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSortPrice();
            }
        });

        view = finder.findRequiredView(source, R.id.sort_rebate, "field 'mSortRebate' and method 'onSortRebate'");
        target.mSortRebate = (CheckBox) finder.castView(view, R.id.sort_rebate, "field 'mSortRebate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSortRebate();
            }
        });

        // sort_merchant is bound as a field only; ShelfActivity reacts to it with its own
        // checked-change listener instead of a click handler.
        view = finder.findRequiredView(source, R.id.sort_merchant, "field 'mSortMerchant'");
        target.mSortMerchant = (CheckBox) finder.castView(view, R.id.sort_merchant, "field 'mSortMerchant'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field lets the views be released after unbind; any handler that
        // touches them afterwards would meet a null.
        target.cb_all = null;
        target.tv_pay_actual = null;
        target.btn_shoppingcart_buy = null;
        target.mPullListView = null;
        target.list_show = null;
        target.mSortTime = null;
        target.mSortSales = null;
        target.mSortPrice = null;
        target.mSortRebate = null;
        target.mSortMerchant = null;
    }
}
