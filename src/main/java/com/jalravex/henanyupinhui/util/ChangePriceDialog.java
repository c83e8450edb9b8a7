/*
 * Shows a price-adjustment dialog for one product described by a JSON object, previews the amount
 * a buyer would pay, and opens a share panel carrying the adjusted figures. Each constructor
 * inflates a layout and then runs initData, initView and initEvent in that order: initData builds
 * the shared shareItem and the allowed adjustment range, and initView reads both. Typing goes
 * through a TextWatcher that limits the decimal format and then calls setRealPrice, which writes
 * realprice, rebates2Friend and reduce_price back onto the item. The share button hands these
 * values to OnekeyShare. When isOwnProduct equals "1", up/down check boxes and a range apply;
 * otherwise the input is capped at the product's rebate.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.onekeyshare.MySharePlatformView;
import com.jalravex.henanyupinhui.onekeyshare.OnekeyShare;
import com.jalravex.henanyupinhui.task.UILApplication;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the listener for the up/down price check boxes, so both boxes route into
 * onCheckedChanged.
 */
public class ChangePriceDialog extends Dialog implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Tag for the error logs written when sharing or JSON parsing fails.
	 */
	private static final String TAG = "ChangePriceDialog";
	/**
	 * Value of isOwnProduct that selects the adjustable-range mode in initView, initEvent,
	 * setRealPrice and setshareParam; the handler compares the same literal directly.
	 */
	public static final String OWNPRODUCT = "1";
	private Button btn_giveup;
	private View mDialogView;
	private Button btn_shareout;
	private TextView tv_goodsprice;
	private TextView tv_goodsname;
	private EditText et_changeprice;
	private TextView tv_realprice;
	private CheckBox et_upprice;
	private CheckBox et_downprice;
	private ImageView iv_goodsimage;
	private TextView tv_rebate;
	private Context context;
	/**
	 * Stays empty unless the three-argument constructor sets it; only a non-empty value makes
	 * initData parse the range and postage.
	 */
	private String isOwnProduct = "";
	/**
	 * Created at the end of initData; setRealPrice updates its price fields in place and
	 * onShareGoods reads them back.
	 */
	private shareItem item = null;
	/**
	 * Self reference used by the share button's listener to dismiss the dialog.
	 */
	private ChangePriceDialog mDialog;
	/**
	 * Share text, taken from productDescription in initData and replaced by any later setSummary
	 * call.
	 */
	private String shareInfo = "";
	/**
	 * Read in initData; it chooses between the clerk and non-clerk branches of setRealPrice and
	 * decides whether the range row is shown.
	 */
	private boolean isClerk = false;
	private LinearLayout ll_price_area;
	private TextView tv_area_min;
	private TextView tv_area_max;
	private TextView tv_postage;

	// 调价区间中的最大值
	private String upPriceMax;
	// 降价区间中的最大值
	private String downPriceMax;
	/**
	 * Handed to shareItem as the starting reduce_price and copied back into the item whenever the
	 * input becomes empty.
	 */
	public String reduce_price;
	// 运费
	private String expressPrice = "0";

	// 设置文本框中的光标和实付款
	Handler handler = new Handler() {
		// Only what 11 is handled, with the entered text in obj. For a clerk on an own product
		// with the down box checked, the input is clamped to downPriceMax. Example: price 100,
		// downPriceMax "20.0", postage 10, input 30 → the text becomes "20.0", a toast appears,
		// and realprice is "90.0".
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:// 文本框变化时获取的实付款值
				CharSequence s = (CharSequence) msg.obj;
				if (!TextUtils.isEmpty(s)) {
					DecimalFormat df = new DecimalFormat("0.0");
					if (isOwnProduct.equals("1") && isClerk) {
						if (et_downprice.isChecked()) {
							if (Double.parseDouble(s.toString()) > Double
									.parseDouble(downPriceMax)) {
								et_changeprice.setText(downPriceMax);
								Toast.makeText(
										context,
										"最少让利"
												+ Double.parseDouble(downPriceMax)
												+ "元", Toast.LENGTH_SHORT).show();
								realprice = df.format(Double
										.parseDouble(item.price)
										- Double.parseDouble(downPriceMax)
										+ Double.parseDouble(expressPrice));
							} else {
								realprice = df.format(Double
										.parseDouble(item.price)
										- Double.parseDouble(s.toString())
										+ Double.parseDouble(expressPrice));
							}
						}
						// If the down box is not checked, realprice keeps whatever value was last
						// computed before it is copied and shown.
						item.rebates2Friend = realprice;
						tv_realprice.setText(String.format(context
								.getResources().getString(R.string.money_unit1),
								realprice));
						et_changeprice.setSelection(s.length());
					}
				}
				// Runs even for empty text and keeps the cursor at the end of the field.
				et_changeprice.setSelection(s.length());
				Log.i("test", "msg.what====" + msg.what);
				break;
			default:
				break;
			}
		}
	};

	// 调价区间
	private String priceAdjMin = "0";
	/**
	 * Raw signed bounds from Reduce_PriceRange; they appear as-is in tv_area_min/tv_area_max and
	 * in the clerk's out-of-range toast.
	 */
	private String priceAdjMax = "0";

	/**
	 * Uses the themed layout and leaves isOwnProduct empty, so every later branch takes the
	 * rebate-capped mode. initData has to run before initView because initView reads item.
	 */
	public ChangePriceDialog(Context context, JSONObject jo) {
		super(context, R.style.WeidianAlertDialogTheme);
		mDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_changeprice, null);
		setContentView(mDialogView);
		this.context = context;
		mDialog = this;
		initData(jo);
		initView();
		initEvent();
	}

	/**
	 * Last computed payable amount, formatted with one decimal place and shown through
	 * money_unit1.
	 */
	private String realprice;

	/**
	 * Builds a full-width, untitled window docked at the bottom of the screen. Android requires
	 * requestWindowFeature to be called before setContentView, so that call comes first.
	 */
	public ChangePriceDialog(Context context, JSONObject jo, String isOwnPro) {
		super(context);
		this.context = context;
		Log.i("test", "JSONObject==" + jo);
		mDialog = this;
		this.isOwnProduct = isOwnPro;

		mDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_change2price, null);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(R.style.noTitle);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Pans the window when the soft keyboard opens so the price field stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setGravity(Gravity.BOTTOM);

		setContentView(mDialogView);
		initData(jo);
		initView();
		initEvent();
	}

	/**
	 * 根据商品是否为微电代理商品，设置不同的事件
	 */
	private void initEvent() {
		// Calling setText inside onTextChanged fires this watcher again with the corrected text,
		// so setRealPrice can run once for the rejected text and again for the replacement.
		et_changeprice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A lone "." is cleared. The resulting empty text comes back through the else
				// branch with no dots and reaches setRealPrice's empty-input branch.
				if (s.length() == 1) {// 限制第一个不能为'.'
					if (s.toString().equals(".")) {
						s = "";
						et_changeprice.setText(s);
					} else {
						setRealPrice(s);
					}
				} else {
					// Counts the dots so that malformed numbers never reach Double.parseDouble in
					// setRealPrice.
					int pointSize = 0;
					for (int i = 0; i < s.length(); i++) {
						char item = s.charAt(i);
						if (String.valueOf(item).equals(".")) {
							pointSize++;
						}
					}
					if (pointSize == 1) {// 限制'.'(小数点)只能有一个
						int firstPointLocation = s.toString().indexOf(".");
						// A trailing dot such as "12." skips the precision check and still parses
						// as 12.
						if (firstPointLocation < s.toString().length() - 1) {

							if (isOwnProduct.equals(OWNPRODUCT)) {
								// Own products allow one decimal place: "12.34" has 2 digits after
								// the dot at index 2, so the last character is dropped and "12.3"
								// remains.
								if (s.length() - 1 - firstPointLocation >= 2) {
									et_changeprice.setText(s.subSequence(0,
											s.length() - 1));
									// Puts the cursor at the end of the shortened text, one
									// character shorter than the text that was typed.
									et_changeprice
											.setSelection(s.length() - 1);
									setRealPrice(s.subSequence(0,
											s.length() - 1));
								} else {
									setRealPrice(s);
								}
							} else {
								// Other products allow two decimal places: "12.345" gives 6-1-2=3,
								// so it is cut back to "12.34".
								if (s.length() - 1 - firstPointLocation >= 3) {// 限制'.'后面只能是2位
									et_changeprice.setText(s.subSequence(0,
											s.length() - 1));
									et_changeprice
											.setSelection(s.length() - 1);
									setRealPrice(s.subSequence(0,
											s.length() - 1));
								} else {
									setRealPrice(s);
								}
							}

						} else {
							setRealPrice(s);
						}

					} else if (pointSize >= 2) {// 限制点.不能有多个
						// A second dot is removed by dropping the last character, for example
						// "1.2." becomes "1.2".
						et_changeprice.setText(s.subSequence(0, s.length() - 1));
						et_changeprice.setSelection(s.length() - 1);
						setRealPrice(s.subSequence(0, s.length() - 1));
					} else {
						// Reached when the text has no dot, which also covers the empty text left
						// by a cleared field.
						setRealPrice(s);

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged. For an empty field it overwrites whatever setRealPrice
				// displayed with the base price plus postage, for example 100 + 10 → "110.0".
				Editable text = et_changeprice.getText();
				DecimalFormat df = new DecimalFormat("0.0");
				if (TextUtils.isEmpty(text)) {
					tv_realprice.setText(String.format(context.getResources()
							.getString(R.string.money_unit1),
							df.format(Double.parseDouble(item.price)
									+ Double.parseDouble(expressPrice))));
				}
			}

		});

		// Pending handler messages are dropped before dismissing, so none of them updates the
		// views after the dialog closes.
		btn_shareout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareGoods();
				handler.removeCallbacksAndMessages(null);
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Recomputes the payable amount for the current input, shows it, and records rebates2Friend
	 * and reduce_price on the item for sharing. Increases are stored as positive reduce_price
	 * values and decreases as negative ones. Called from the TextWatcher and from
	 * onCheckedChanged.
	 */
	public void setRealPrice(CharSequence s) {
		// With "#.0" the leading zero is dropped, so 0.5 prints as ".5". Own products switch to
		// "0.0" and print "0.5".
		DecimalFormat df = new DecimalFormat("#.0");
		// 如果输入的调价不为空
		if (!TextUtils.isEmpty(s)) {

			// 表示店铺为自营商品
			if (isOwnProduct.equals(OWNPRODUCT)) {
				df = new DecimalFormat("0.0");
				if (!isClerk) {// 对于非店员
					// Example for a raise: price 100, postage 10, input 5 → realprice "115.0" and
					// reduce_price "5.0".
					if (et_upprice.isChecked()) {
						if (Double.parseDouble(s.toString()) > Double
								.parseDouble(upPriceMax)) {
							Toast.makeText(
									context,
									"最多只能调价"
											+ Double.parseDouble(upPriceMax)
											+ "元", Toast.LENGTH_SHORT).show();
							et_changeprice.setText(upPriceMax);
							return; // setText 已按上限重算
						}
						// Postage is part of the payable amount only in the own-product branches.
						realprice = df.format(Double.parseDouble(item.price)
								+ Double.parseDouble(s.toString())
								+ Double.parseDouble(expressPrice));
						item.rebates2Friend = realprice;
						item.reduce_price = df.format(Double
								.parseDouble(s.toString()));
						Log.i("test", "rebates2Friend_up==" + item.rebates2Friend + "realprice_up=="+ realprice);
					} else {
						// 输入价格大于可降幅度或等于可降幅度
						if (Double.parseDouble(s.toString()) > Double
								.parseDouble(downPriceMax)
								|| Double.parseDouble(s.toString()) == Double
										.parseDouble(downPriceMax)
										&& Double.parseDouble(s.toString()) != 0) {
							// 如果此商品的原价大于可降幅度
							if (Double.parseDouble(item.price) > Double
									.parseDouble(downPriceMax)) {
								Toast.makeText(
										context,
										"该商品降价时的输入值小于"
												+ Double.parseDouble(downPriceMax)
												+ "元", Toast.LENGTH_SHORT)
										.show();
								// Setting "0" fires the watcher again, and that pass recomputes
								// through the accepted-decrease branch with a zero reduction.
								et_changeprice.setText("0");
								Log.i("test",
										"Double.parseDouble(item.price)=="
												+ Double.parseDouble(item.price));
								realprice = df.format(Double
										.parseDouble(item.price)
										+ Double.parseDouble(expressPrice));
								item.reduce_price = df.format(0);
							} else {// 如果此商品的可降幅度等于原价
								if (Double.parseDouble(item.price) == Double
										.parseDouble(downPriceMax)) {
									Toast.makeText(
											context,
											"该商品降价时的输入值小于"
													+ Double.parseDouble(downPriceMax)
													+ "元", Toast.LENGTH_SHORT)
											.show();
									et_changeprice.setText("0");
									Log.i("test",
											"Double.parseDouble(item.price)=="
													+ Double.parseDouble(item.price));
									realprice = df.format(Double
											.parseDouble(item.price)
											+ Double.parseDouble(expressPrice));
									item.reduce_price = df.format(0);
								} else {
									Toast.makeText(
											context,
											"该商品降价时的输入值小于"
													+ Double.parseDouble(item.price)
													+ "元", Toast.LENGTH_SHORT)
											.show();
									et_changeprice.setText("0");
									realprice = df.format(Double
											.parseDouble(item.price)
											+ Double.parseDouble(expressPrice));
									item.reduce_price = df.format(0);
								}
							}
						} else {
							// Example for an accepted decrease: price 100, input 19.9, postage 10
							// → realprice "90.1" and reduce_price "-19.9".
							realprice = df.format(Double
									.parseDouble(item.price)
									- Double.parseDouble(s.toString())
									+ Double.parseDouble(expressPrice));
							item.reduce_price = df.format(0 - Double
									.parseDouble(s.toString()));
						}
					}
					// Shared by the up and down paths of the non-clerk branch; the capped-raise
					// path returns before reaching it.
					item.rebates2Friend = realprice;
					tv_realprice.setText(String.format(context.getResources()
							.getString(R.string.money_unit1), realprice));
					Log.i("test", "s.length()=" + s.length());
				} else {// 对于店员
					// Built from the raw signed bounds, so a negative lower bound shows with its
					// minus sign.
					String d = "输入的调整价格不在允许范围内，请输入在"
							+ String.format(context.getResources().getString(
									R.string.money_unit1), priceAdjMin) + "~"
							+ String.format(context.getResources().getString(
									R.string.money_unit1), priceAdjMax)
							+ "的调整价格!";

					// Clerks are clamped to the limit instead of being rejected, and the resulting
					// setText re-enters the watcher with the capped value.
					if (et_upprice.isChecked()) {
						if (Double.parseDouble(s.toString()) > Double
								.parseDouble(upPriceMax)) {
							Toast.makeText(context, d, Toast.LENGTH_SHORT)
									.show();
							et_changeprice.setText(upPriceMax);
							realprice = df.format(Double
									.parseDouble(item.price)
									+ Double.parseDouble(upPriceMax)
									+ Double.parseDouble(expressPrice));
							item.reduce_price = df.format(Double
									.parseDouble(upPriceMax));
						} else {
							realprice = df.format(Double
									.parseDouble(item.price)
									+ Double.parseDouble(s.toString())
									+ Double.parseDouble(expressPrice));
							item.reduce_price = df.format(Double
									.parseDouble(s.toString()));
						}
						item.rebates2Friend = realprice;
						tv_realprice.setText(String.format(context
								.getResources().getString(R.string.money_unit1),
								realprice));
					} else {

						// Example: price 100, postage 0, downPriceMax "20.0", input 25 → the text
						// becomes "20.0", realprice is "80.0" and reduce_price is "-20.0".
						if (Double.parseDouble(s.toString()) > Double
								.parseDouble(downPriceMax)) {
							et_changeprice.setText(downPriceMax);
							Toast.makeText(context, d, Toast.LENGTH_SHORT)
									.show();
							realprice = df.format(Double
									.parseDouble(item.price)
									- Double.parseDouble(downPriceMax)
									+ Double.parseDouble(expressPrice));
							item.reduce_price = df.format(0 - Double
									.parseDouble(downPriceMax));
						} else {
							realprice = df.format(Double
									.parseDouble(item.price)
									- Double.parseDouble(s.toString())
									+ Double.parseDouble(expressPrice));
							item.reduce_price = df.format(0 - Double
									.parseDouble(s.toString()));
						}
						item.rebates2Friend = realprice;
						tv_realprice.setText(String.format(context
								.getResources().getString(R.string.money_unit1),
								realprice));
					}
				}
				// The rebate is cleared for own products, where the price adjustment takes its
				// place.
				item.rebate = "0";
			} else {

				// The input is capped at the rebate and postage is ignored. Example: price 100,
				// rebate 15, input 20 → the field is reset to "15" and 85.0 is shown; an input of
				// 10 gives "90.0".
				if (Double.parseDouble(s.toString()) > Double
						.parseDouble(item.rebate)) {
					Toast.makeText(context, R.string.change_price_tip,
							Toast.LENGTH_SHORT).show();
					item.rebates2Friend = df.format(Double
							.parseDouble(item.price)
							- Double.parseDouble(item.rebate));
					et_changeprice.setText(item.rebate);
					Log.i("test", "item.rebates2Friend==" + item.rebates2Friend
							+ "item.price==" + item.rebate);
					tv_realprice.setText(df.format(Double
							.parseDouble(item.price)
							- Double.parseDouble(item.rebate))
							+ context.getString(R.string.shop_money_yuan));
				} else {
					item.rebates2Friend = df.format(Double
							.parseDouble(item.price)
							- Double.parseDouble(s.toString()));
					tv_realprice.setText(item.rebates2Friend
							+ context.getString(R.string.shop_money_yuan));
					et_changeprice.setSelection(s.length());
				}
			}
			// 如果输入的调价为空
		} else {
			// With no input the shared difference price minus rebates2Friend becomes 0.
			// reduce_price returns to its initial value.
			item.rebates2Friend = item.price;
			item.reduce_price = reduce_price;
			// Own products show the unformatted stored price; other products show it formatted
			// with "#.0" and restore the zero hint.
			if (isOwnProduct.equals(OWNPRODUCT)) {
				tv_realprice.setText(String.format(context.getResources()
						.getString(R.string.money_unit1), item.price));
			} else {
				tv_realprice.setText(df.format(Double.parseDouble(item.price))
						+ context.getString(R.string.shop_money_yuan));
				et_changeprice.setHint("0");
			}

		}
	}

	/**
	 * Replaces the share text; a call after construction overrides the product description read in
	 * initData.
	 */
	public void setSummary(String summary) {
		shareInfo = summary;
	}

	/**
	 * Builds the share title from the stored store name, a fixed resource string and the product
	 * name. The rebate sent is price minus rebates2Friend; for example 100 - 90 → "10.0". Any
	 * exception is logged and the share panel is not shown.
	 */
	public void onShareGoods() {
		try {

			// Required by the share view; the dialog does nothing with button clicks.
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {

				}
			};

			String storename = SharedPreferencesHelper.getInstance(context)
					.getStringValue("storeName");
			String sharetitle = "";

			sharetitle = storename
					+ context.getString(R.string.myshop_goods_share_title)
					+ item.name;
			// share to friend
			OnekeyShare oks = setshareParam(
					sharetitle,
					shareInfo,
					item.img,
					item.url,
					shareDialogOnClickListener,
					true,
					item.sid,
					item.pid,
					String.valueOf(Double.parseDouble(item.price)
							- Double.parseDouble(item.rebates2Friend)),
					item.type, item.reduce_price);

			Log.i("test", "shareInfo===" + oks);
			Log.i("test",
					"8888888==="
							+ String.valueOf(Double.parseDouble(item.price)
									- Double.parseDouble(item.rebates2Friend)));
			oks.setTvShareTitle(context.getResources().getString(
					R.string.MyShopActivity_share_to));
			// Passing false for every flag keeps all four buttons visible; the called method also
			// shows the panel.
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Reads the clerk flag first, then the postage and range (own products only), then each
	 * product field from the first key present among several alternatives. Range parsing has its
	 * own catch, so a bad range leaves the earlier values in place and the product fields are
	 * still read.
	 */
	private void initData(JSONObject json) {
		isClerk = ZteUtil.isClerk(context);
		try {
			if (isOwnProduct != null && isOwnProduct.length() > 0) {
				try {
					// 运费
					if (json.has("expressPrice")) {
						expressPrice = json.getString("expressPrice");
					} else {
						expressPrice = "0";
					}

					// 调价区间
					if (json.has("Reduce_PriceRange")) {

						String reduce_PriceRange = json
								.getString("Reduce_PriceRange");

						if (reduce_PriceRange != null
								&& reduce_PriceRange.length() > 0) {
							// Example: "-20~30" gives priceAdjMin "-20", downPriceMax "20.0",
							// priceAdjMax "30" and upPriceMax "30.0". Fewer than two parts throws
							// inside the inner try. Every pass of the loop assigns the same
							// values.
							String[] pricerange = reduce_PriceRange.split("~");

							for (int i = 0; i < pricerange.length; i++) {
								priceAdjMin = pricerange[0];
								downPriceMax = Double.toString(Math
										.abs(Double.parseDouble(priceAdjMin)));
								priceAdjMax = pricerange[1];
								upPriceMax = Double.toString(Math
										.abs(Double.parseDouble(priceAdjMax)));
							}
							Log.i("test", "priceAdjMin==" + priceAdjMin
									+ "priceAdjMax==" + priceAdjMax);
							Log.i("test", "downPriceMax=="
									+ Double.parseDouble(downPriceMax)
									+ "upPriceMax=="
									+ Double.parseDouble(upPriceMax)+ "$$"+upPriceMax.getClass().getName());
						}

					} else {
						// Without a range, both directions are limited to zero.
						priceAdjMin = "0";
						priceAdjMax = "0";
						downPriceMax = "0";
						upPriceMax = "0";
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Price falls back through productPrice, SellPrice and sell_price, and is "0" when
			// none of them is present.
			String price = "0";
			if (json.has("productPrice")) {
				price = json.getString("productPrice");
			} else if (json.has("SellPrice")) {
				price = json.getString("SellPrice");
			} else if (json.has("sell_price")) {
				price = json.getString("sell_price");
			}
			String id = "0";
			if (json.has("id")) {
				id = json.getString("id");
			} else if (json.has("Id")) {
				id = json.getString("Id");
			}
			String productName = "";
			if (json.has("productName")) {
				productName = json.getString("productName");
			} else if (json.has("ProductName")) {
				productName = json.getString("ProductName");
			} else if (json.has("title")) {
				productName = json.getString("title");
			}

			if (json.has("productDescription")) {
				shareInfo = json.getString("productDescription");
			}

			String img = "";
			if (json.has("productImage_300_300")) {
				img = json.getString("productImage_300_300");
			} else if (json.has("Image_300_300")) {
				img = json.getString("Image_300_300");
			} else if (json.has("img_x")) {
				img = json.getString("img_x");
			}

			String url = "";
			if (json.has("url")) {
				url = json.getString("url");
			} else if (json.has("Url")) {
				url = json.getString("Url");
			}

			String rebates = "0";
			if (json.has("Sku_pricerange")) {// 对于带规格的商品
				// An empty or literal "null" range means the product has no per-spec prices, so
				// the plain rebate keys are used instead.
				if (TextUtils.isEmpty(json.getString("Sku_pricerange"))|| "null".equals(json.getString("Sku_pricerange"))) {// 表明规格中没值，则返值为null
					if (json.has("rebates")) {
						rebates = json.getString("rebates");
					} else if (json.has("Rebates")) {
						rebates = json.getString("Rebates");
					} else if (json.has("level_rebates")) {
						rebates = json.getString("level_rebates");
					}
				} else {// 表明有规格价格，有返现
					String rebatesArea = json.getString("Sku_pricerange");
					// Takes the lower end of the range, for example "5-12" → "5".
					rebates = rebatesArea.split("-")[0];
				}
			} else {
				if (json.has("rebates")) {
					rebates = json.getString("rebates");
				} else if (json.has("Rebates")) {
					rebates = json.getString("Rebates");
				} else if (json.has("level_rebates")) {
					rebates = json.getString("level_rebates");
				}
			}

			// The store id is read from preferences through the application context; the type is
			// always "product".
			item = new shareItem(SharedPreferencesHelper.getInstance(
					context.getApplicationContext()).getStringValue("storeid"),
					id, productName, img, url, price, rebates, "product",
					reduce_price);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Depends on item, expressPrice and the range set by initData. Own products get check boxes,
	 * postage and a range row; other products get a rebate label and a "0-rebate" hint.
	 */
	private void initView() {
		tv_goodsprice = (TextView) mDialogView.findViewById(R.id.tv_goodsprice);
		tv_goodsname = (TextView) mDialogView.findViewById(R.id.tv_goodsname);
		tv_realprice = (TextView) mDialogView.findViewById(R.id.tv_realprice);
		iv_goodsimage = (ImageView) mDialogView
				.findViewById(R.id.iv_goodsimage);

		et_changeprice = (EditText) mDialogView
				.findViewById(R.id.et_changeprice);
		btn_shareout = (Button) mDialogView.findViewById(R.id.btn_shareout);
		// 微电代理的商品布局
		if (isOwnProduct.equals(OWNPRODUCT)) {
			btn_giveup = (Button) mDialogView.findViewById(R.id.btn_giveup);
			et_changeprice = (EditText) mDialogView
					.findViewById(R.id.et_changeprice);
			et_upprice = (CheckBox) mDialogView.findViewById(R.id.et_upprice);
			// Checked before the listeners are attached, so this initial state does not trigger
			// onCheckedChanged.
			et_upprice.setChecked(true);
			et_downprice = (CheckBox) mDialogView
					.findViewById(R.id.et_downprice);
			et_downprice.setOnCheckedChangeListener(this);
			et_upprice.setOnCheckedChangeListener(this);
			tv_postage = (TextView) mDialogView.findViewById(R.id.tv_postage);
			tv_postage_desc = (TextView) mDialogView
					.findViewById(R.id.tv_postage_desc);

			// Postage appears only when it is non-zero. INVISIBLE keeps the space it takes in the
			// layout.
			if (expressPrice!=null && !"0".equals(expressPrice)) {
				tv_postage.setText(String.format(context.getResources()
						.getString(R.string.money_unit1), expressPrice));
				tv_postage_desc.setVisibility(View.VISIBLE);
				tv_postage.setVisibility(View.VISIBLE);
			}else {
				tv_postage_desc.setVisibility(View.INVISIBLE);
				tv_postage.setVisibility(View.INVISIBLE);
			}
			ll_price_area = (LinearLayout) mDialogView
					.findViewById(R.id.ll_price_area);
			// Only clerks see the allowed range.
			if (!isClerk) {
				ll_price_area.setVisibility(View.GONE);
			}
			tv_area_min = (TextView) mDialogView.findViewById(R.id.tv_area_min);
			tv_area_max = (TextView) mDialogView.findViewById(R.id.tv_area_max);

			tv_area_min.setText(String.format(context.getResources()
					.getString(R.string.money_unit1), priceAdjMin));
			tv_area_max.setText(String.format(context.getResources()
					.getString(R.string.money_unit1), priceAdjMax));

			DecimalFormat df = new DecimalFormat("0.0");
			// Starting payable amount, for example price 100 plus postage 10 → "110.0".
			tv_realprice.setText(String.format(context.getResources()
					.getString(R.string.money_unit1), df.format(Double
					.parseDouble(item.price)
					+ Double.parseDouble(expressPrice))));
		} else {
			btn_giveup = (Button) mDialogView.findViewById(R.id.btn_giveup);
			tv_rebate = (TextView) mDialogView.findViewById(R.id.tv_rebate);
			tv_rebate.setText(item.rebate
					+ context.getString(R.string.shop_money_yuan));
			tv_realprice.setText(item.price
					+ context.getString(R.string.shop_money_yuan));
			// Example: a rebate of 15 gives the hint "0-15".
			et_changeprice.setHint("0" + "-" + item.rebate);
		}
		tv_goodsprice.setText(String.format(context.getResources().getString(
				R.string.money_unit1), item.price));
		tv_goodsname.setText(item.name);

		// The product image is loaded with Universal Image Loader using the application's shared
		// display options.
		DisplayImageOptions options = UILApplication.setOptions();

		ImageLoader imageLoader = ImageLoader.getInstance();

		imageLoader.displayImage(item.img, iv_goodsimage, options);
	}

	/**
	 * The dialog sets no give-up behaviour of its own; the caller supplies it here.
	 */
	public void setGiveupOnClickListener(View.OnClickListener listener) {
		btn_giveup.setOnClickListener(listener);
	}

	/**
	 * rebates2Friend starts equal to price, so sharing without any edit sends a price difference
	 * of 0.
	 */
	private class shareItem {
		public shareItem(String tsid, String tpid, String tname, String timg,
				String turl, String tprice, String trebate, String ttype,
				String treduce_price) {
			sid = tsid;
			pid = tpid;
			name = tname;
			img = timg;
			url = turl;
			price = tprice;
			rebate = trebate;
			reduce_price = treduce_price;
			type = ttype;
			rebates2Friend = tprice;
		}

		public String sid;
		public String pid;
		public String name;
		public String img;
		public String price;
		public String rebate;
		public String reduce_price;
		public String url;
		public String type;
		private String rebates2Friend;
	}

	/**
	 * Fills an OnekeyShare with the title, text, links, image, ids and price fields. When flag is
	 * true, extra share text is appended. An empty or .gif image is replaced by the launcher icon
	 * under Contents.imagepath. The SMS number is set only when one is stored, and the caller only
	 * when pid is non-empty. Non-own products send the literal "null" as reduce price.
	 */
	public OnekeyShare setshareParam(String title, String info, String img,
			String url,
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener,
			boolean flag, String sid, String pid, String rebates, String type,
			String reduce_price) {
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(context);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		// 设置反回主界面的图片
		oks.setNotification(R.mipmap.ic_launcher, context.getResources()
				.getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个
		if (flag) {
			oks.setText(info + context.getString(R.string.myshop_share_text));
		} else {
			oks.setText(info);
		}
		oks.setFlag(flag);
		// 分享网络图片
		if (img != null && !TextUtils.isEmpty(img) && !img.endsWith(".gif")) {
			oks.setImageUrl(img);
		} else {
			oks.setImageUrl(Contents.imagepath + "images/ic_launcher.png");
		}

		String smsPhone = SharedPreferencesHelper.getInstance(context)
				.getStringValue("share_sms_number");
		if (!TextUtils.isEmpty(smsPhone)) {
			oks.setPhone(smsPhone);
		}
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(url);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getResources().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);

		oks.setComment(context.getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		if (pid != null) {
			if (!pid.equals("")) {
				oks.setCaller("shareAppGoods");
			}
		}
		oks.setShareType(type);
		// share to friend
		oks.setRebate(rebates);
		if (isOwnProduct.equals(OWNPRODUCT)) {
			oks.setReducePrice(reduce_price);
		} else {
			oks.setReducePrice("null");
		}
		oks.setIntegral("0");

		return oks;
	}

	/**
	 * Bound only in the own-product branch of initView.
	 */
	private TextView tv_postage_desc;

	// 是否显示复制功能
	public void setShareFrameBtnVisibility(OnekeyShare oks,
			boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
			boolean isBtnEditHidden, boolean isBtnDelHidden) {
		// Each true argument hides one button. show runs after all four flags are set.
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		oks.show(context);
	}

	/**
	 * Keeps exactly one box checked. isPressed tells a user tap apart from the nested setChecked
	 * calls made here. A tap always leaves the tapped box checked and the other cleared, even if
	 * the tapped box was already checked. Each nested change also reaches the recalculation below,
	 * so one tap can run setRealPrice more than once.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

		switch (compoundButton.getId()) {
		case R.id.et_downprice:
			if (et_downprice.isPressed()) {
				et_downprice.setChecked(true);
				et_upprice.setChecked(false);
			} else {
				et_downprice.setChecked(false);
			}
			break;
		case R.id.et_upprice:
			if (et_upprice.isPressed()) {
				et_upprice.setChecked(true);
				et_downprice.setChecked(false);
			} else {
				et_upprice.setChecked(false);
			}
			break;
		}

		// Recomputes with the current text so that switching direction immediately updates the
		// shown amount.
		String text = et_changeprice.getText().toString().trim();
		setRealPrice(text);

		DecimalFormat df = new DecimalFormat("0.0");
		// Same empty-input display as in afterTextChanged: base price plus postage.
		if (TextUtils.isEmpty(text)) {
			tv_realprice.setText(String.format(context.getResources()
					.getString(R.string.money_unit1), df.format(Double
					.parseDouble(item.price)
					+ Double.parseDouble(expressPrice))));
		}
	}

}
