/*
 * Shows the user's sales finances (total, withdrawable and frozen amounts, plus bank-card and
 * identity status) and sends taps to the withdrawal, card-binding, authentication and records
 * screens. Each onResume and each pull-to-refresh posts to GainFinanceIndex. A reply accepted by
 * handleHttpResult2 is kept in PROFIT_JSON, its isbank and isidentity codes are also written to
 * shared preferences, and the text views are filled. Until one load succeeds, withdrawal shows
 * only a tip dialog and the authentication row does nothing. A Handler also takes messages from
 * MyProfitAsyncTask, whose reference is kept so only one task starts and it can be cancelled on
 * destroy.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.sales.BindcardActivity;
import com.jalravex.henanyupinhui.activity.sales.BindcardListActivity;
import com.jalravex.henanyupinhui.activity.sales.NameAuthActivity;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshScrollView;
import com.jalravex.henanyupinhui.task.MyProfitAsyncTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.ZteUtil;
import com.vpclub.widget.ArrowItemView;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySalesActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MySalesFragment";

	private Context mContext = null;

	/**
	 * Assigned in onCreate, so it holds the most recently created instance.
	 */
	public static MySalesActivity instance = null;

	public static boolean isHttpSuccess = true;
	
	/**
	 * Order statistics parsed when the handler gets what == 36, with countOrderList and totalSales
	 * removed; read by reflashSalesOrderForNewData.
	 */
	private JSONObject SALES_JSON = null;

	/**
	 * Data object of the last accepted finance reply, null until then; readers check for null
	 * first, or, in onAccountWithdraw, run only after isBind has seen it non-null.
	 */
	private JSONObject PROFIT_JSON = null;
	
	SharedPreferencesHelper sharedPreferencesHelper = null;
	
	/**
	 * Non-null only while a profit task is tracked; myProfitTasktask starts one only when this is
	 * null, and stopAllTask cancels and clears it.
	 */
	private MyProfitAsyncTask myProfitAsyncTask = null;
	
	/**
	 * Parsed from PROFIT_JSON when a withdrawal starts and passed on as a double extra.
	 */
	private double available_money = 0;

    private PullToRefreshScrollView ll_pullview = null;

	TextView tv_rebates_total, tv_can_withdraw_num, tv_freeze_num;

	LinearLayout ll_account_remind;
	ArrowItemView ll_account_withdraw, ll_bank_card, ll_auth_person;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mysales);
		ButterKnife.bind(this);
		
		mContext = this;
		instance = this;

		initTitleBar();

		initView();
	}

	/**
	 * 通用标题栏设置
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.view_bottom_my_sales);

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// Only the back row is registered with the activity itself; the other rows get anonymous
		// listeners in initHeaderView that repeat the matching branches of onClick.
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so figures and statuses are refreshed after
		// coming back from any screen it launched.
		loadGainFinanceIndex();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyValue();
	}

	private void initView() {
	    initHeaderView();
        ll_pullview = (PullToRefreshScrollView) findViewById(R.id.pull_ref_mysale_list);
        // Pulling down re-runs the same load; both of its callbacks call onRefreshComplete to end
        // the pull animation.
        ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
         loadGainFinanceIndex();
        }
        });
    }

	private void initHeaderView() {
	    ll_account_remind = (LinearLayout) findViewById(R.id.ll_account_remind);
	    ll_account_withdraw = (ArrowItemView) findViewById(R.id.ll_account_withdraw);
	    ll_bank_card = (ArrowItemView) findViewById(R.id.ll_bank_card);
	    ll_auth_person = (ArrowItemView) findViewById(R.id.ll_auth_person);

	    ll_account_withdraw.setLeftText(mContext.getString(R.string.remind_withdraw));
	    ll_bank_card.setLeftText(mContext.getString(R.string.fragment_mysales_bank));
	    ll_auth_person.setLeftText(mContext.getString(R.string.auth_person));

	    ll_account_withdraw.setDrawableLeft(mContext.getResources().getDrawable(R.mipmap.icon_withdraw));
	    ll_bank_card.setDrawableLeft(mContext.getResources().getDrawable(R.mipmap.credit));
	    ll_auth_person.setDrawableLeft(mContext.getResources().getDrawable(R.mipmap.id));

        tv_rebates_total = (TextView) findViewById(R.id.tv_rebates_total);
        tv_can_withdraw_num = (TextView) findViewById(R.id.tv_can_withdraw_num);
        tv_freeze_num = (TextView) findViewById(R.id.tv_freeze_num);

        findViewById(R.id.ll_account_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FinanceRecordsActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_account_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccountWithdraw();
            }
        });
        findViewById(R.id.ll_bank_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the isbank code stored by loadGainFinanceIndex, not PROFIT_JSON. Code 7
                // fetches the bound card list and opens BindcardActivity with the first card's id,
                // code 0 opens BindcardActivity with no id, and every other value, including 4,
                // opens BindcardListActivity.
                int isbank = SharedPreferencesHelper.getInstance(mContext).getIntegerValue("key_isbank");
                if (isbank == 0 || isbank == 7){
                    if (isbank == 7) {
                        runGainBindBankListTask();
                    } else {
                        Intent bindcardIntent = new Intent(mContext, BindcardActivity.class);
                        startActivity(bindcardIntent);
                    }
                } else {
                    Intent bindcardListIntent = new Intent(mContext, BindcardListActivity.class);
                    startActivity(bindcardListIntent);
                }

            }
        });
        findViewById(R.id.ll_auth_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Until a finance load has filled PROFIT_JSON the tap is ignored; otherwise
                    // the current isidentity code is passed to the next screen.
                    if (PROFIT_JSON != null) {
                        Intent nameAuthIntent = new Intent(mContext, NameAuthActivity.class);
                        nameAuthIntent.putExtra("isidentity", PROFIT_JSON.getInt("isidentity"));
                        startActivity(nameAuthIntent);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    private void loadGainFinanceIndex() {
        // The dialog shown here is dismissed in both the success and failure callbacks.
        ProgressDialogOperate.showProgressDialog(mContext);

        VolleyHelper.post("/FinanceServer/Finance/GainFinanceIndex", "/FinanceServer/Finance/GainFinanceIndex", new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                ProgressDialogOperate.dismissProgressDialog();
                // With datatag true a short or "null" Data is rejected and the server Message is
                // toasted; a rejected reply leaves PROFIT_JSON and the views as they were.
                if (handleHttpResult2(result, true, true)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        PROFIT_JSON = jsonObject.getJSONObject("Data");

                        // Persisted so the bank-card click can branch without PROFIT_JSON. A
                        // missing key throws JSONException, which skips the rest of this block and
                        // leaves later views unchanged.
                        SharedPreferencesHelper.getInstance(mContext).putIntegerValue("key_isidentity", PROFIT_JSON.getInt("isidentity"));
                        SharedPreferencesHelper.getInstance(mContext).putIntegerValue("key_isbank", PROFIT_JSON.getInt("isbank"));

                        // Amounts are shown as the strings the server sent, with no reformatting.
                        tv_rebates_total.setText(PROFIT_JSON.getString("total_money"));
                        tv_can_withdraw_num.setText("可提现金额  " + PROFIT_JSON.getString("available_money"));
                        tv_freeze_num.setText("冻结金额  " + PROFIT_JSON.getString("disable_money"));

                        // Numeric status codes are turned into display strings by the two lookup
                        // methods below.
                        ll_bank_card.setMiddleText(getBankStatusStrByKey(PROFIT_JSON.getInt("isbank")));
                        ll_auth_person.setMiddleText(getNameAuthStatusStrByKey(PROFIT_JSON.getInt("isidentity")));

                        isHttpSuccess = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the reply was accepted, so the pull indicator stops in both
                // cases.
                ll_pullview.onRefreshComplete();
            }

            @Override
            public void onFailed(String error) {
                ll_pullview.onRefreshComplete();
                ProgressDialogOperate.dismissProgressDialog();
                Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
            }
        });
    }


	/**********************************************************
	 * 我的销售圆圈的数值UI加载；
	 **********************************************************/
	private void reflashSalesOrderForNewData() {
		try {
			// myorderrate is a percentage string. For "12.5%" the sign is stripped to "12.5",
			// rounded half-up to 13, and setProgressNum receives ("12.5", 13); an empty rate gives
			// ("0", 0).
			String rate = SALES_JSON.getString("myorderrate");
  	
			if(TextUtils.isEmpty(rate))
				setProgressNum("0", 0);
			else{
				
					String pro = rate.replace("%", "").trim();
					Log.e("CircularSeekBar", "pro====  " + pro);
					
					BigDecimal  progress = new  BigDecimal(pro).setScale(0, BigDecimal.ROUND_HALF_UP);
					Log.e("CircularSeekBar", "progress====  " + progress);
					setProgressNum(pro, progress.intValue());
				
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setProgressNum(String str, int progress){
	}
	
	/**********************************************************
	 * 我的销售奖励信息加载和显示UI；
	 **********************************************************/
	private void handlerSalesProfit(String value) {
		try {
			JSONObject jo = new JSONObject(value);
			// Only ResultCode "1000" is accepted; any other code toasts the server's Message.
			if (!jo.getString("ResultCode").equals("1000")) {
				Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
			} else {
				PROFIT_JSON = jo.getJSONObject("Data");
				reflashSalesProfit();
				
				sharedPreferencesHelper.putStringValue("profit_json", PROFIT_JSON.toString());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reflashSalesProfit() {
	}
	
	/**********************************************************
	 * 启动我的收益任务
	 **********************************************************/
	private void myProfitTasktask() {
		// Guard so a second call does nothing while a task is tracked; the reference is cleared by
		// stopAllTask or by the handler's 36 and 0 cases.
		if(myProfitAsyncTask == null){
			myProfitAsyncTask = new MyProfitAsyncTask(mContext, handler);
			myProfitAsyncTask.execute();
		}
	}

    Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message, whatever its what value.
			ProgressDialogOperate.dismissProgressDialog();
			try {
				switch (msg.what) {
					case 28://获取销售业绩获奖信息
						handlerSalesProfit(msg.obj.toString());
						// After the profit data is applied the tracked task is cancelled and
						// released.
						stopAllTask();
						break;

					case 36://获取我的订单统计成功
						// Cleared before parsing, so a later myProfitTasktask call can start a new
						// task even if parsing below fails.
						myProfitAsyncTask = null;
						Toast.makeText(mContext, getString(R.string.common_network_data_success), Toast.LENGTH_SHORT).show();

						SALES_JSON = new JSONObject(msg.obj.toString());
						// Both keys are dropped before the object is stored in preferences.
						SALES_JSON.remove("countOrderList");
						SALES_JSON.remove("totalSales");
						sharedPreferencesHelper.putStringValue("sales_json", SALES_JSON.toString());
						reflashSalesProfit();
						reflashSalesOrderForNewData();

						break;
					case 1036://获取我的订单统计失败
						Toast.makeText(mContext, getString(R.string.common_network_data_fail), Toast.LENGTH_SHORT).show();
						
						stopAllTask();
						
						break;
						
					case 0:
						myProfitAsyncTask = null;
						Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
						
						stopAllTask();
						
						break;
                        
                    case 155:
                        stopAllTask();

						break;

				}
			} catch (JSONException e) {
				// A parse failure in case 36 is reported like a timeout and stops any tracked
				// task.
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				
				stopAllTask();
				
			}
		}
	};

	
	/**
	 * Returns a copy of bitmap that shows only a pie wedge. A white filled arc is drawn on a
	 * transparent ARGB_8888 canvas, starting at fromDegree and sweeping toDegree degrees (Canvas
	 * angles: 0 at three o'clock, clockwise). The bitmap is then drawn with SRC_IN, which keeps
	 * its pixels only where the wedge is opaque. The wedge lies on the ellipse inscribed in the
	 * bitmap bounds, so fromDegree -90 with toDegree 90 leaves the top-right quarter.
	 */
	public Bitmap getSector(Bitmap bitmap, float fromDegree, float toDegree){
		   Paint paint = new Paint();
		   Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		   Canvas canvas = new Canvas(output);

		   RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		   Rect rect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());

		   canvas.drawARGB(0, 0, 0, 0);
		   paint.setColor(Color.WHITE);
		   canvas.drawArc(rectF,fromDegree,toDegree,true,paint);
		   // Set after the arc is drawn, so the arc is painted normally and only the bitmap draw
		   // is masked.
		   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		   canvas.drawBitmap(bitmap, rect, rect, paint);
		  return output;
	}

	/**
	 * Cancels with interruption and drops the reference; does nothing when no task is tracked.
	 */
	private void stopAllTask() {
		if (myProfitAsyncTask != null) {
			myProfitAsyncTask.cancel(true);
			myProfitAsyncTask = null;
		}
	}
	
	/**********************************************************
	 * 销毁值函数；销毁时调用stopAllTask函数；
	 **********************************************************/
	private void destroyValue() {
		// Stops tasks before flushing the layout cache; any exception is only printed so that
		// destruction continues.
		try{
		
		stopAllTask();
		
		getResources().flushLayoutCache();
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.ll_bank_card:
			int isbank = SharedPreferencesHelper.getInstance(mContext).getIntegerValue("key_isbank");
			if (isbank == 0 || isbank == 7){
				if (isbank == 7) {
					runGainBindBankListTask();
				} else {
					Intent bindcardIntent = new Intent(mContext, BindcardActivity.class);
					startActivity(bindcardIntent);
				}
			} else {
				Intent bindcardListIntent = new Intent(mContext, BindcardListActivity.class);
				startActivity(bindcardListIntent);
			}
			break;
		case R.id.ll_account_remind:
			Intent intent = new Intent(mContext, FinanceRecordsActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_account_withdraw:
			onAccountWithdraw();
			break;

		case R.id.ll_auth_person:
			try {
				if (PROFIT_JSON != null) {
					Intent nameAuthIntent = new Intent(mContext, NameAuthActivity.class);
					nameAuthIntent.putExtra("isidentity", PROFIT_JSON.getInt("isidentity"));
					startActivity(nameAuthIntent);
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			break;
		}
	}

	//获取绑定银行列表
	private void runGainBindBankListTask() {
		ProgressDialogOperate.showProgressDialog(mContext);

		VolleyHelper.post("/FinanceServer/Verify/GainBindBankList", "/FinanceServer/Verify/GainBindBankList", new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				ProgressDialogOperate.dismissProgressDialog();
				if (handleHttpResult2(result, true, true)) {
					try {
						JSONObject obj = new JSONObject(result);
						JSONArray card = obj.getJSONArray("Data");
						if (card.length() > 0){

							String id = card.getJSONObject(0).getString("id");

							Intent bindcardIntent = new Intent(mContext, BindcardActivity.class);
							bindcardIntent.putExtra("cardId", Integer.parseInt(id));
							mContext.startActivity(bindcardIntent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String error) {
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
		});
	}


    private void onAccountWithdraw() {
        // Withdrawal needs isbank 4 in PROFIT_JSON; otherwise the bind-card tip dialog appears
        // instead.
        if (isBind()) {
            Intent accountWithdrawIntent = new Intent(mContext, FinanceWithdrawCashActivity.class);
            accountWithdrawIntent.putExtra("isAuth", isAuth());
            try {
                // If available_money is missing, the JSONException is printed and the screen still
                // opens, only without this extra.
                available_money = Double.parseDouble(ZteUtil.getUnitMoney(PROFIT_JSON.getString("available_money")));
                accountWithdrawIntent.putExtra("available_money", available_money);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startActivity(accountWithdrawIntent);
        } else {
            showTipDialog();
        }
    }


	/**
	 * False when PROFIT_JSON is null, or when isbank is absent or not 4.
	 */
	private boolean isBind() {
		boolean bindTag = false;
		if (PROFIT_JSON != null) {
			try {
				if (PROFIT_JSON.getInt("isbank") == 4) {
					bindTag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bindTag;
	}

	/**
	 * False when PROFIT_JSON is null, or when isidentity is absent or not 2.
	 */
	private boolean isAuth() {
		boolean authTag = false;
		if (PROFIT_JSON != null) {
			try {
				if (PROFIT_JSON.getInt("isidentity") == 2) {
					authTag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return authTag;
	}

	private void showTipDialog() {
		// The single button has an empty handler, so tapping it only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(mContext.getString(R.string.bindcar_tip))
				.setCancelable(true)
				.setNegativeButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						}).create();
		dialog.show();
	}

	/**
	 * Maps the isbank code to a status string. Codes 0 and 7 share validate_no_bank, and any
	 * unlisted code also ends there through the initial resId.
	 */
	private String getBankStatusStrByKey(int key) {
		int resId = R.string.validate_no_bank;
		switch (key) {
			case 0:
				resId = R.string.validate_no_bank;
				break;
			case 1:
				resId = R.string.validate_approve_ongoing;
				break;
			case 2:
				resId = R.string.validate_ongoing;
				break;
			case 3:
				resId = R.string.validate_fail;
				break;
			case 4:
				resId = R.string.validate_succeed_bank;
				break;
			case 7:
				resId = R.string.validate_no_bank;
				break;
			default:
				break;
		}

		String status = getResources().getString(resId);
		return status;
	}
	/**
	 * Maps the isidentity code to a status string; any unlisted code falls back to
	 * validate_no_nameauth through the initial resId.
	 */
	private String getNameAuthStatusStrByKey(int key) {
		int resId = R.string.validate_no_nameauth;
		switch (key) {
			case 0: // 未认证
				resId = R.string.validate_no_nameauth;
				break;
			case 1: // 认证中
				resId = R.string.validate_ongoing;
				break;
			case 2: // 已认证
				resId = R.string.validate_succeed_nameauth;
				break;
			case 3: // 认证失败
				resId = R.string.validate_fail;
				break;
			default:
				break;
		}

		String status = getResources().getString(resId);
		return status;
	}

	@Override
	public Boolean handleHttpResult2(Object obj, boolean datatag, boolean showtag) {
		if (obj == null) {
			return false;
		}
		boolean result = false;
		try {
			JSONObject jo = new JSONObject(obj.toString());
			if (jo.getString("ResultCode").equals("1000")) {
				if ((jo.getString("Data").equalsIgnoreCase("null") || jo.getString("Data").length() <= 6) && datatag) {
					result = false;
				} else {
					result = true;
				}
			} else {
				result = false;
			}
			if (!result && showtag) {
				Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			result = false;
		}

		return result;
	}

}
