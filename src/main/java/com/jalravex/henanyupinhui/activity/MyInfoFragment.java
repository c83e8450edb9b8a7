/*
 * Builds the personal info screen: it inflates the layout, sends every tappable row and order
 * shortcut to one click handler, hides the profit section for clerk logins, and shows two account
 * figures fetched from the finance endpoint. The figures load when the view is created and again
 * on each pull-down refresh. Each request's callbacks close the progress dialog and stop the
 * refresh spinner. onClick maps each view id to an activity, and the order shortcuts also pass
 * their own id as the "selected" extra.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshScrollView;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener{
    LinearLayout llMyprofit,llClientManage,llAddressManage,llErweima,ll_setting,ll_my_profit_title;
    /**
     * The request callbacks call onRefreshComplete on this view to stop the spinner after a
     * pull-down.
     */
    PullToRefreshScrollView mPullScrollView;
    /**
     * Filled only by a successful response; they keep their earlier text if a response is rejected
     * or cannot be parsed.
     */
    TextView tv_account_remains, tv_can_withdraw_num;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myinfo, container, false);
        // Must be set before initView and loadGainFinanceIndex, because the clerk check and the
        // progress dialog both use mContext.
        mContext = getActivity();
        initView(view);
        setToolbar(view, getString(R.string.view_bottom_myinfo));
        // Runs each time the view is created, so the figures reload whenever this fragment builds
        // its view again.
        loadGainFinanceIndex();
        return view;
    }

    private void initView(View aView){
        mPullScrollView = (PullToRefreshScrollView) aView.findViewById(R.id.pull_scrollview);

        llClientManage=(LinearLayout)aView.findViewById(R.id.ll_client_manage);
        llClientManage.setOnClickListener(this);

        tv_account_remains = (TextView) aView.findViewById(R.id.tv_account_remains);
        tv_can_withdraw_num = (TextView) aView.findViewById(R.id.tv_can_withdraw_num);
        ll_my_profit_title=(LinearLayout)aView.findViewById(R.id.ll_my_profit_title);
        ll_setting = (LinearLayout) aView.findViewById(R.id.ll_setting);
        // Every view registered here shares this fragment as its listener, so all taps end up in
        // onClick.
        registerClickOnImageView(aView);
        //如果是店员登录，则隐藏我的收益
        if(ZteUtil.isClerk(mContext))  {
            ll_my_profit_title.setVisibility(View.GONE);
        }else {
            ll_my_profit_title.setVisibility(View.VISIBLE);
        }
        // PULL_FROM_START limits refreshing to pulling down from the top of the scroll view.
        mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh sends the same request as the first load, and its callbacks end the
                // refresh.
                loadGainFinanceIndex();
            }
        });
    }

    /**
     * Finds each tappable row or order shortcut and makes this fragment its click listener; each
     * id must exist in fragment_myinfo, or the call on the null lookup throws.
     */
    private void registerClickOnImageView(View aView) {
        TextView ibWaitPaid = (TextView) aView.findViewById(R.id.ib_wait_paid);
        ibWaitPaid.setOnClickListener(this);
        TextView ibWaitReceive = (TextView) aView.findViewById(R.id.ib_wait_receive);
        ibWaitReceive.setOnClickListener(this);
        TextView ibWaitDeliver = (TextView) aView.findViewById(R.id.ib_wait_deliver);
        ibWaitDeliver.setOnClickListener(this);
        TextView ibTrade = (TextView) aView.findViewById(R.id.ib_trade);
        ibTrade.setOnClickListener(this);
        TextView ibReturn = (TextView) aView.findViewById(R.id.ib_return);
        ibReturn.setOnClickListener(this);
        LinearLayout llClientManage = (LinearLayout) aView.findViewById(R.id.ll_client_manage);
        llClientManage.setOnClickListener(this);

        LinearLayout ll_my_profit = (LinearLayout) aView.findViewById(R.id.ll_my_profit);
        ll_my_profit.setOnClickListener(this);

        LinearLayout ll_my_order = (LinearLayout) aView.findViewById(R.id.ll_my_order);
        ll_my_order.setOnClickListener(this);
        LinearLayout ll_my_erweima = (LinearLayout) aView.findViewById(R.id.ll_my_erweima);
        ll_my_erweima.setOnClickListener(this);
        aView.findViewById(R.id.ll_my_wish).setOnClickListener(this);
        LinearLayout ll_address_manage = (LinearLayout) aView.findViewById(R.id.ll_address_manage);
        ll_address_manage.setOnClickListener(this);
        LinearLayout ll_setting = (LinearLayout) aView.findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);
        // The id spelling my_targer_customer must match both the layout and the case in onClick.
        LinearLayout my_target_customer= (LinearLayout) aView.findViewById(R.id.my_targer_customer);
        my_target_customer.setOnClickListener(this);
    }

    /**
     * 获取理财首页
     */
    private void loadGainFinanceIndex(){
        // The dialog is opened before the request and closed first thing in both callbacks.
        ProgressDialogOperate.showProgressDialog(mContext);
        VolleyHelper.post("/FinanceServer/Finance/GainFinanceIndex", "/FinanceServer/Finance/GainFinanceIndex", new VolleyHelper.VolleyResponse() {

            @Override
            public void onSucceed(String result) {
                ProgressDialogOperate.dismissProgressDialog();
                // The body is parsed only when handleHttpResult2 accepts the result.
                if(handleHttpResult2(result, true, true)){
                    try {
                        // Expects a body such as
                        // {"Data":{"total_money":"120.50","available_money":"80"}}, which shows
                        // 120.50 as the balance and 80 as the withdrawable amount; a missing key
                        // throws JSONException.
                        JSONObject robj = new JSONObject(result).getJSONObject("Data");
                        tv_account_remains.setText(robj.getString("total_money"));
                        tv_can_withdraw_num.setText(robj.getString("available_money"));

                    } catch (JSONException e) {
                        // After a parse error the text views keep their previous values.
                        e.printStackTrace();
                    }
                }
                // Sits outside the if, so the spinner stops even when the result is rejected or
                // parsing fails.
                mPullScrollView.onRefreshComplete();
            }

            @Override
            public void onFailed(String volleyError) {
                ProgressDialogOperate.dismissProgressDialog();
                // Every failure shows the same timeout message, whatever the error string says.
                Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                mPullScrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Ids that match no case do nothing.
        switch(v.getId()){
            // Both client manage ids fall through to the same branch and open CustomerActivity.
            case R.id.ib_client_manage: // 客户管理
            case R.id.ll_client_manage:
                Intent intentcustomer = new Intent(getActivity(),CustomerActivity.class);
                startActivity(intentcustomer);
                break;

            case R.id.ll_my_order: // 我的订单
                Intent intentOrderTitle = new Intent(getActivity(), OrderActivity.class);
                // The "selected" extra holds a view id, and the order row sends ib_wait_paid, the
                // same value the wait-paid shortcut sends.
                intentOrderTitle.putExtra("selected", R.id.ib_wait_paid);
                startActivity(intentOrderTitle);
                break;
            case R.id.ib_wait_paid:
                Intent intentOrder = new Intent(getActivity(), OrderActivity.class);
                intentOrder.putExtra("selected", R.id.ib_wait_paid);
                startActivity(intentOrder);
                break;
            // Each order shortcut below opens OrderActivity with its own id as the "selected"
            // value.
            case R.id.ib_wait_deliver:
                Intent intentOrder1 = new Intent(getActivity(), OrderActivity.class);
                intentOrder1.putExtra("selected", R.id.ib_wait_deliver);
                startActivity(intentOrder1);
                break;
            case R.id.ib_wait_receive:
                Intent intentOrder2 = new Intent(getActivity(), OrderActivity.class);
                intentOrder2.putExtra("selected", R.id.ib_wait_receive);
                startActivity(intentOrder2);
                break;
            case R.id.ib_trade:
                Intent intentOrder3 = new Intent(getActivity(), OrderActivity.class);
                intentOrder3.putExtra("selected", R.id.ib_trade);
                startActivity(intentOrder3);
                break;
            case R.id.ib_return:
                Intent intentOrder4 = new Intent(getActivity(), OrderActivity.class);
                intentOrder4.putExtra("selected", R.id.ib_return);
                startActivity(intentOrder4);
                break;
            // Clerks cannot reach this branch by tapping, because the profit section is hidden for
            // them.
            case R.id.ll_my_profit: // 我的收益
                Intent intentMyprofit = new Intent(getActivity(), MySalesActivity.class);
                startActivity(intentMyprofit);
                break;
            case R.id.my_targer_customer: // 目标客户
                Intent intentOrder5 = new Intent(getActivity(), MyTargerCustomerActivity2.class);
                startActivity(intentOrder5);
                break;

            case R.id.ll_my_erweima: // 我的二维码
                Intent intentEerweima = new Intent(getActivity(), MyErweimaActivity.class);
                startActivity(intentEerweima);
                break;
            case R.id.ll_my_wish: // 我的愿望
                startActivity(new Intent(getActivity(), MyWishActivity.class));
                break;
            case R.id.ll_address_manage: // 地址管理
                Intent intentAddress = new Intent(getActivity(), ManageAddressActivity.class);
                startActivity(intentAddress);
                break;
            case R.id.ll_setting: // 设置
                Intent intentSetting = new Intent(getActivity(), MySettingActivity.class);
                startActivity(intentSetting);
                break;
        }
    }
}
