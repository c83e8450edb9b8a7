/*
 * Shows a product option picker built from a product JSON string: the constructor parses the SKUs
 * into unit, color and package title lists, binds the views, then fills price, stock and one
 * choice grid per option dimension. Grid clicks toggle a pick, and once every shown dimension has
 * one, the matching SKU is looked up and kept in jsonSkuObject, which later feeds the order, cart,
 * activity and agreement requests. The OK button then runs the group phone-and-code check, adds
 * the product on the server, checks an activity, opens PhoneAggrementDialog, launches
 * ConfirmOrderActivity, or starts an add-to-cart task, depending on the flags. Background tasks
 * report to the inner handler by message code. addProduct, runCheckActivity and the two verify
 * methods start a task only while its field is null, and the handler or stopAllTask clears those
 * fields.
 */
package com.jalravex.henanyupinhui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ConfirmOrderActivity;
import com.jalravex.henanyupinhui.task.ActivityCheckTask;
import com.jalravex.henanyupinhui.task.AddProductsTask;
import com.jalravex.henanyupinhui.task.AddToShopCartAsyncTask;
import com.jalravex.henanyupinhui.task.CheckVerifyGroupsCodeTask;
import com.jalravex.henanyupinhui.task.VerifyGroupsTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseInfoDialog extends Dialog implements View.OnClickListener,
		Handler.Callback {
	private Context context;
	/**
	 * The whole product JSON parsed in initData. It is read for price, stock, images, gifts and
	 * flags throughout the dialog.
	 */
	private JSONObject jsonTotolObject;
	/**
	 * The product's Skus array. SearchInSkus scans it for the entry whose titles match the current
	 * picks.
	 */
	private JSONArray jsonSkusArray;
	/**
	 * The SKU matching the current picks, or null when none matched or no search has run. When it
	 * is null, order and cart data fall back to product-level price and zero ids.
	 */
	private JSONObject jsonSkuObject;

	private ImageView bt_close, iv_goodinfo;
	private EditText et_num, et_phone_num, et_verify_code;
	private TextView tv_price, tv_storecount, tv_rebate, tv_description,
			tv_choose1, tv_choose2, tv_choose3, tv_get_code;
	private ImageButton ib_add, ib_minus;
	private LinearLayout ll_group_show;

	private TextView tv_buyorcart, tv_line;
	private RelativeLayout rl_good_info, rl_goodbase_info;

	/**
	 * Option sections for unit, color and package, in that order, matching titleStrings indexes 0,
	 * 1 and 2.
	 */
	private view_choose_info vc_1, vc_2, vc_3;
	/**
	 * Distinct option titles per dimension, in first-seen SKU order. The grids index straight into
	 * these lists, so a grid position is a list position.
	 */
	private List<String> unitList = new ArrayList<String>();
	private List<String> colorList = new ArrayList<String>();
	private List<String> packageList = new ArrayList<String>();
	/**
	 * Headings for unit, color and package. An entry stays null when no SKU has a positive id for
	 * that dimension, which hides the section and exempts it from CheckAllChosed.
	 */
	private String[] titleStrings = new String[3];
	/**
	 * Receives the raw add-product reply as message 217 from sendMessageToDetail.
	 */
	private Handler goodsDetailHandler;

	private String productid, mStoreid;
	/**
	 * Static, so each new dialog overwrites it with a handler built on the newest instance.
	 */
	public static WeakHandler mHandler;
	private MyGridAdapter myUnitAdapter, myColorAdapter, myPackageAdapter;
	private Button btn_ok;
	/**
	 * When true, buying runs the activity check first, and the quantity controls are disabled from
	 * the start.
	 */
	private Boolean isHotSlae = false;
	/**
	 * When true, OK first asks the server to add the product. The 124 branch clears it, so later
	 * taps go straight to buy or cart.
	 */
	private Boolean addGood = false;
	/**
	 * Taken from the activity check reply's NeedVerificationCode, and passed to the order screen
	 * and to the agreement dialog.
	 */
	private boolean isNeedVerifyCode = false;

	private AddToShopCartAsyncTask addToShopCartAsyncTask = null;
	private AddProductsTask addProductsTask = null;
	private ActivityCheckTask activityCheckTask = null;
	public Boolean isAddSucc = false;
	/**
	 * The quantity last parsed from et_num. It starts at 1 and is the value every buy, cart,
	 * activity and agreement request sends.
	 */
	private int oldnum = 1;
	private String mobile;
	/**
	 * Set only through setActivityParam. It stays 0 otherwise and is sent as text in buy data and
	 * as the first activity check param.
	 */
	private int activityId = 0;
	private View mDialogView;
	private String goods_no = "";
	/**
	 * Countdown seconds for the get-code button. startCountDown resets it to 60 before each run.
	 */
	private int time = 120;
	private Timer timer;
	private TimerTask task;
	private VerifyGroupsTask verifyGroupsTask = null;
	private CheckVerifyGroupsCodeTask checkVerifyGroupsCodeTask = null;
	/**
	 * True when the product's Groups field is non-empty. The dialog then first shows a phone and
	 * code form instead of the options.
	 */
	private Boolean isSpecial = false;
	/**
	 * Set once the code check returns ResultCode 1000, which lets OK skip the form and use the
	 * normal buy flow.
	 */
	private Boolean isVerifyGroup = false;
	private Boolean isProudct = false;
	/**
	 * The phone captured when the code check is submitted. It is sent as GroupsTel and given to
	 * the agreement dialog for group products.
	 */
	private String phonenum = "";

	private String paymentIds;
	/**
	 * Product type code from the JSON. NAKED, CONTRACT and FOURG route buying through
	 * PhoneAggrementDialog, CONTRACT also locks the quantity, and NAKED blocks the plus button.
	 */
	private int virtual_type;
	/**
	 * The three type codes compared against virtual_type.
	 */
	private int NAKED = 4;
	private int CONTRACT = 1;
	private int FOURG = 11;

	/**
	 * string is the button label; matching it against the buy-now or handle-now strings decides
	 * buy versus cart. Call order matters: initData sets virtual_type and isSpecial, which
	 * initView reads, and initView binds the views that initValue writes into.
	 */
	public ChooseInfoDialog(Context context,Handler goodsDetailHandler  ,String string,
			String storeid,String json, Boolean isHotSlae, Boolean addGoods) {
		super(context, R.style.WeidianAlertDialogTheme);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_choose, null);
		setContentView(mDialogView);
		// Replaces the static handler with one built on this new instance.
		mHandler = new WeakHandler(this);
		this.context = context;
		this.isHotSlae = isHotSlae;
		this.addGood = addGoods;
		this.goodsDetailHandler = goodsDetailHandler;
		mStoreid = storeid;
		tv_buyorcart = (TextView) findViewById(R.id.tv_buyorcart);
		tv_buyorcart.setText(string);
		// initView later overwrites this label, but TAG_BUY_OR_CART keeps the choice made here.
		if (string.equals(context.getString(R.string.ChooseInfoDialog_buy_now)) || string.equals(context.getString(R.string.ChooseInfoDialog_handle_now))) {
			TAG_BUY_OR_CART = true;
		} else {
			TAG_BUY_OR_CART = false;
		}

		initData(json);
		initView();
		initValue();
	}

	/**
	 * The reply's Data field is itself a JSON string, so it is parsed a second time. Only
	 * NeedVerificationCode equal to 1 sets the flag, and any parse failure leaves the flag
	 * unchanged.
	 */
	private void verifyCode(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			JSONObject json = new JSONObject(jo.getString("Data"));
			if (json.getInt("NeedVerificationCode") == 1) {
				isNeedVerifyCode = true;
			} else {
				isNeedVerifyCode = false;
			}
		} catch (Exception e) {

		}
	};

	/**
	 * Dispatches background task results by message code. msg.obj is parsed as JSON before the
	 * switch, so non-JSON text throws JSONException and skips every branch, while a null obj
	 * leaves jsonObject null.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				// Activity check passed. Phone-plan types go to the agreement dialog; other types
				// first take the verification flag from the reply and then open the order screen
				// with oldnum.
				case 218:
					ProgressDialogOperate.dismissProgressDialog();
					activityCheckTask = null;
					if(virtual_type == NAKED || virtual_type == CONTRACT || virtual_type == FOURG)
					{
						showPhoneAggrementDialog(oldnum);
					}
					else
					{
						verifyCode(msg.obj.toString());
						sendtoBuy(oldnum);
					}
					break;
				// Stops every running task and shows the server's Message.
				case 219:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					Toast.makeText(context, jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;
				// Add-product reply: it forwards the raw text to the detail screen and clears
				// addGood. It then resumes the buy or cart path OK had chosen, using the quantity
				// saved in oldnum.
				case 124:
					ProgressDialogOperate.dismissProgressDialog();
					addProductsTask = null;
					isAddSucc = true;
					sendMessageToDetail(msg.obj.toString());
					addGood = false;
					if (TAG_BUY_OR_CART) {
						if(virtual_type == NAKED || virtual_type == CONTRACT || virtual_type ==FOURG )
						{
							showPhoneAggrementDialog(oldnum);
						}
						else
						{
							sendtoBuy(oldnum);
						}
					} else {
						sendtoCart(oldnum);
					}
					break;
				case 125:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					Toast.makeText(context, jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;
				/** 加入购物车成功的返回响应处理 */
				case 206:
					addToShopCartAsyncTask = null;
					ProgressDialogOperate.dismissProgressDialog();

					try {
						// getString yields the text null for a JSON null Data, which is treated as
						// a failed add.
						if (jsonObject.getString("Data").equals("null")) {
							Toast.makeText(
									context,
									context.getString(R.string.ChooseInfoDialog_addtocart_fail),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context,
									jsonObject.getString("Message"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				case 207:
					addToShopCartAsyncTask = null;
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(context,
							context.getString(R.string.ChooseInfoDialog_addtocart_fail),
							Toast.LENGTH_SHORT).show();
					break;

				case 238:
					ProgressDialogOperate.dismissProgressDialog();
					verifyGroupsTask = null;
					getVerifyGroupsCodeSuccess(jsonObject);
					break;
				case 239:
					ProgressDialogOperate.dismissProgressDialog();
					checkVerifyGroupsCodeTask = null;
					checkVerifyGroupsCodeSuccess(jsonObject);
					break;
				// Only dismisses the progress dialog and cancels all tasks, with no toast.
				case 155:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					break;
				// Shows the timeout message and cancels every task so a later tap can start fresh.
				case 0:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(context, context.getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Both branches show the server message; only the toast length differs, long when ResultCode
	 * is not 1000.
	 */
	private void getVerifyGroupsCodeSuccess(JSONObject value)
			throws JSONException {
		if (!value.getString("ResultCode").equals("1000")) {
			Toast.makeText(context, value.getString("Message"),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, value.getString("Message"),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * On ResultCode 1000 it swaps the phone form for the option views and relabels the button.
	 * isVerifyGroup then makes the next OK skip the form check.
	 */
	private void checkVerifyGroupsCodeSuccess(JSONObject value)
			throws JSONException {
		if (value.getString("ResultCode").equals("1000")) {
			isVerifyGroup = true;
			ll_group_show.setVisibility(View.GONE);
			rl_good_info.setVisibility(View.VISIBLE);
			rl_goodbase_info.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
			tv_buyorcart.setText(context.getString(R.string.ChooseInfoDialog_buy_now));
		} else {
			Toast.makeText(context, value.getString("Message"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Passes the raw add-product reply to the detail screen's handler with what 217.
	 */
	private void sendMessageToDetail(String obj) {
		Message msg = new Message();
		msg.what = 217;
		msg.obj = obj;
		goodsDetailHandler.sendMessage(msg);
	}

	/**
	 * Supplies the values runCheckActivity sends as its first two params. Without this call
	 * activityId stays 0 and mobile stays null.
	 */
	public void setActivityParam(int id, String mobile) {
		this.activityId = id;
		this.mobile = mobile;
	}

	/**
	 * Cancels with interrupt and nulls each task field, so the null guards in the start methods
	 * allow a new request afterwards.
	 */
	protected void stopAllTask() {
		if (addToShopCartAsyncTask != null) {
			addToShopCartAsyncTask.cancel(true);
			addToShopCartAsyncTask = null;
		}
		if (addProductsTask != null) {
			addProductsTask.cancel(true);
			addProductsTask = null;
		}
		if (activityCheckTask != null) {
			activityCheckTask.cancel(true);
			activityCheckTask = null;
		}
		if (verifyGroupsTask != null) {
			verifyGroupsTask.cancel(true);
			verifyGroupsTask = null;
		}
		if (checkVerifyGroupsCodeTask != null) {
			checkVerifyGroupsCodeTask.cancel(true);
			checkVerifyGroupsCodeTask = null;
		}
	}

	/**
	 * Builds a JSON array whose first entry is the main product and whose remaining entries are
	 * its gifts, then starts ConfirmOrderActivity with it and dismisses this dialog. Any
	 * exception, such as a missing key, is printed and the order screen is not opened.
	 */
	protected void sendtoBuy(int num) {

		Intent buyIntent = new Intent();
		buyIntent.setClass(context, ConfirmOrderActivity.class);
		try {
			JSONArray jsonToBuy = new JSONArray();
			JSONObject mainProduct = new JSONObject();
			mainProduct.put("virtual_type", virtual_type);
			mainProduct.put("img_url",
					jsonTotolObject.getString("Image_300_300"));
			mainProduct.put("isownproduct",
					jsonTotolObject.getString("IsOwnProduct"));
			mainProduct.put("Isydproduct",
					jsonTotolObject.getString("IsYDProduct"));
			Log.i("test", "jsonTotolObject==是否有isydprouduct==" + jsonTotolObject);
			mainProduct.put("type", "1");
			mainProduct.put("title", jsonTotolObject.getString("ProductName"));
			// With a matched SKU, ids, titles and price come from it. isNeedMoney is set when the
			// price text is not exactly 0, so a text such as 0.00 still counts as needing money.
			if (jsonSkuObject != null) {
				mainProduct.put("skuid", jsonSkuObject.get("Id"));
				mainProduct.put("unit_basetitle",
						jsonSkuObject.get("Unit_Basetitle"));
				mainProduct.put("color_basetitle",
						jsonSkuObject.get("Color_Basetitle"));
				mainProduct.put("color_id", jsonSkuObject.get("Color_Id"));
				mainProduct.put("unit_id", jsonSkuObject.get("Unit_Id"));
				mainProduct.put("package_id", jsonSkuObject.get("Package_Id"));
				mainProduct.put("package_basetitle",
						jsonSkuObject.get("Package_Basetitle"));
				mainProduct.put("color_title", jsonSkuObject.get("Color_Title"));
				mainProduct.put("unit_title", jsonSkuObject.get("Unit_Title"));
				mainProduct.put("package_title",
						jsonSkuObject.get("Package_Title"));
				mainProduct.put("currentPrice", jsonSkuObject.get("Price"));
				if(!jsonSkuObject.get("Price").toString().equalsIgnoreCase("0"))
				{
					buyIntent.putExtra("isNeedMoney", true);
				}
				
			} else {
				// Without a matched SKU, option ids are sent as 0, titles are empty, and the price
				// comes from SellPrice.
				mainProduct.put("skuid", "0");
				mainProduct.put("color_title", "");
				mainProduct.put("unit_title", "");
				mainProduct.put("package_title", "");
				mainProduct.put("unit_basetitle", "");
				mainProduct.put("color_basetitle", "");
				mainProduct.put("color_id", "0");
				mainProduct.put("unit_id", "0");
				mainProduct.put("package_id", "0");
				mainProduct.put("package_basetitle", "");
				mainProduct.put("currentPrice",
						jsonTotolObject.getString("SellPrice"));
				if(!jsonTotolObject.getString("SellPrice").equalsIgnoreCase("0"))
				{
					buyIntent.putExtra("isNeedMoney", true);
				}
			}

			mainProduct.put("goodsid", productid);
			mainProduct.put("parentid", "0");
			mainProduct.put("storeid", mStoreid);
			mainProduct.put("goodsnum", num);
			mainProduct.put("goods_no", goods_no);
			// GroupsTel is only added for group products, using the phone verified earlier.
			if (isSpecial) {
				mainProduct.put("GroupsTel", phonenum);
			}
			mainProduct.put("activityid", String.valueOf(activityId));
			mainProduct.put("Type", jsonTotolObject.getString("Type"));
			jsonToBuy.put(mainProduct);

			// getJSONArray throws when Gifts is missing, and the outer catch then skips
			// navigation.
			if (jsonTotolObject.getJSONArray("Gifts").length() != 0) {

				putGiftProduct(jsonToBuy, num);
			}
			// Checking the whole JSON text for the key stops getInt from throwing when
			// IsVirtualProduct is absent.
			if (jsonTotolObject.toString().contains("IsVirtualProduct")) {
				if (jsonTotolObject.getInt("IsVirtualProduct") == 1) {
					buyIntent.putExtra("isVirtualProduct", true);
				} 
			}

			buyIntent.putExtra("data", jsonToBuy.toString());
			buyIntent.putExtra("isNeedVerifyCode", isNeedVerifyCode);
			buyIntent.putExtra("isBuy", true);
			buyIntent.putExtra("paymentIds", paymentIds);
			// A JgName equal to this fixed literal adds the isYidong extra.
			if("移动商城".equals(jsonTotolObject.getString("JgName")))
			{
				buyIntent.putExtra("isYidong",true);
			}

			context.startActivity(buyIntent);
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts the check only when no check is running. It sends one item with product id, SKU id
	 * and unit price (0 and SellPrice without a SKU), the quantity oldnum and the store. The
	 * handler's 218 branch clears this task's field and continues the buy.
	 */
	private void runCheckActivity() {
		if (activityCheckTask == null) {
			ProgressDialogOperate.showProgressDialog(context, handler);
			activityCheckTask = new ActivityCheckTask(context, handler);
			JSONArray ja = new JSONArray();
			try {
				JSONObject jo = new JSONObject();
				jo.put("productid", productid);
				if (jsonSkuObject != null) {
					jo.put("skuid", jsonSkuObject.get("Id"));
					jo.put("unitprice", jsonSkuObject.get("Price"));
				} else {
					jo.put("skuid", 0);
					jo.put("unitprice", jsonTotolObject.getString("SellPrice"));

				}
				jo.put("quantum", oldnum);
				jo.put("storeid", mStoreid);
				ja.put(jo);
			} catch (Exception e) {
			}

			// Param order is activityId as text, mobile, then the item array as JSON text.
			String p[] = { activityId + "", mobile,
					ja.toString() };
			activityCheckTask.execute(p);
		}
	}

	/**
	 * Appends one type 2 entry per gift, each with parentid set to this product, the same quantity
	 * num as the main product, and empty option ids. A JSON error ends the loop but keeps the
	 * gifts already appended.
	 */
	private void putGiftProduct(JSONArray jsonToBuy, int num) {
		try {
			/** 如果没有赠品就不进行添加 **/
			JSONArray giftsArray = jsonTotolObject.getJSONArray("Gifts");
			for (int i = 0; i < giftsArray.length(); i++) {
				JSONObject gift = new JSONObject();
				gift.put("img_url", giftsArray.getJSONObject(i).getString(
						"ImageUrl"));

				gift.put("type", "2");
				gift.put("title",
						giftsArray.getJSONObject(i).getString("ProductName"));
				gift.put("skuid", "0");
				gift.put("color_title", "");
				gift.put("unit_title", "");
				gift.put("package_title", "");
				gift.put("color_basetitle", "");
				gift.put("unit_basetitle", "");
				gift.put("package_basetitle", "");
				gift.put("color_id", "");
				gift.put("unit_id", "");
				gift.put("package_id", "");
				gift.put("currentPrice", giftsArray.getJSONObject(i).get(
						"SellPrice"));
				gift.put("goodsid", giftsArray.getJSONObject(i).get("Id"));
				gift.put("parentid", productid);
				gift.put("storeid", mStoreid);
				gift.put("goodsnum", num);
				jsonToBuy.put(gift);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the product JSON and collects distinct option titles per dimension. Example: three
	 * SKUs with Color_Title red, blue, red and Unit_Id 0 give colorList [red, blue], a color
	 * heading, and no unit section. A missing key stops parsing at that point, so later fields
	 * stay unset.
	 */
	private void initData(String json) {
		try {
			jsonTotolObject = new JSONObject(json);
			virtual_type = jsonTotolObject.getInt("virtual_type");
			paymentIds = jsonTotolObject.getString("PaymentIds");
			Log.i("test", "ChooseInfoDialog paymentIds===" + paymentIds);
			goods_no = jsonTotolObject.getString("goods_no");

			// An empty Groups value leaves isSpecial false, so the phone form is skipped.
			if (!TextUtils.isEmpty(jsonTotolObject.getString("Groups"))) {
				isSpecial = true;
			}
			Log.i("test", "ChooseInfoDialog virtual_type = " + virtual_type);
			Log.i("test", "ChooseInfoDialog  jsonTotolObject = = "
					+ jsonTotolObject);

			jsonSkusArray = jsonTotolObject.getJSONArray("Skus");
			productid = jsonTotolObject.getString("Id");
			for (int j = 0; j < jsonSkusArray.length(); j++) {
				JSONObject jsonObject = jsonSkusArray.getJSONObject(j);

				// A positive id marks the dimension as used. The heading is overwritten by each
				// later SKU, so the last one wins.
				if (Integer.parseInt(jsonObject.getString("Unit_Id")) > 0) {
					titleStrings[0] = jsonObject.getString("Unit_Basetitle");
					String temp = jsonObject.getString("Unit_Title");
					if (!unitList.contains(temp)) {
						unitList.add(temp);
					}
				}
				if (Integer.parseInt(jsonObject.getString("Color_Id")) > 0) {
					titleStrings[1] = jsonObject.getString("Color_Basetitle");
					String temp = jsonObject.getString("Color_Title");
					if (!colorList.contains(temp)) {
						colorList.add(temp);
					}
				}
				if (Integer.parseInt(jsonObject.getString("Package_Id")) > 0) {
					titleStrings[2] = jsonObject.getString("Package_Basetitle");
					String temp = jsonObject.getString("Package_Title");
					if (!packageList.contains(temp)) {
						packageList.add(temp);
					}
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
	}

	/**
	 * Fills the header from product-level data. For each non-blank heading it shows that section
	 * and wires a grid whose clicks toggle the pick and refresh price and stock. Adapters exist
	 * only for shown dimensions.
	 */
	private void initValue() {

		try {

			Glide.with(getContext()).load(jsonTotolObject.getString("Image_300_300"))
					.error(R.mipmap.ic_logo_gray).placeholder(R.mipmap.ic_logo_gray).into(iv_goodinfo);

			tv_price.setText(context.getString(R.string.common_money_unit) + jsonTotolObject.getString("SellPrice"));

			tv_storecount.setText(context.getString(R.string.ChooseInfoDialog_stock_start)
					+ jsonTotolObject.getString("Stock")+context.getString(R.string.ChooseInfoDialog_stock_end));

			tv_description.setText(jsonTotolObject.getString("ProductName"));
			tv_rebate.setText(context.getString(R.string.GoodsDetailActivity_rebate)
					+ jsonTotolObject.getString("Rebates"));

			for (int i = 0; i < 3; i++) {
				if (!StringUtils.isBlank(titleStrings[i])) {
					switch (i) {
					case 0:
						tv_choose1.setText(context.getString(R.string.ChooseInfoDialog_select) + titleStrings[0]);

						myUnitAdapter = new MyGridAdapter(unitList);
						vc_1.ll_vc.setVisibility(View.VISIBLE);
						vc_1.title.setText(titleStrings[0]);
						vc_1.gridView.setAdapter(myUnitAdapter);
						vc_1.gridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// setSeclection returns false when the picked cell is
										// tapped again; that clears the pick and restores the
										// prompt text.
										if (myUnitAdapter
												.setSeclection(position)) {
											tv_choose1.setText("\""
													+ myUnitAdapter.getItem(position)
													+ "\"");
										} else {
											tv_choose1.setText(context.getString(R.string.ChooseInfoDialog_select)
													+ titleStrings[0]);
										}
										myUnitAdapter.notifyDataSetChanged();
										showChosedPriceAndStock();
									}
								});
						break;
					case 1:
						// Unlike the unit row, the color prompt shows the bare heading without the
						// select prefix.
						tv_choose2.setText(titleStrings[1]);

						myColorAdapter = new MyGridAdapter(colorList);
						vc_2.ll_vc.setVisibility(View.VISIBLE);
						vc_2.title.setText(titleStrings[1]);
						vc_2.gridView.setAdapter(myColorAdapter);
						vc_2.gridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										if (myColorAdapter
												.setSeclection(position)) {
											tv_choose2.setText("\""
													+ myColorAdapter.getItem(position)
													+ "\"");
										} else {
											tv_choose2
													.setText(titleStrings[1]);
										}
										myColorAdapter.notifyDataSetChanged();
										showChosedPriceAndStock();
									}
								});
						break;
					case 2:
						tv_choose3.setText(titleStrings[2]);

						myPackageAdapter = new MyGridAdapter(packageList);
						vc_3.ll_vc.setVisibility(View.VISIBLE);
						vc_3.title.setText(titleStrings[2]);
						vc_3.gridView.setAdapter(myPackageAdapter);
						vc_3.gridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										if (myPackageAdapter
												.setSeclection(position)) {
											tv_choose3.setText("\""
													+ myPackageAdapter.getItem(position)
													+ "\"");
										} else {
											tv_choose3
													.setText(titleStrings[2]);
										}
										myPackageAdapter.notifyDataSetChanged();
										showChosedPriceAndStock();
									}
								});
						break;
					default:
						break;
					}
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Shows SKU values once every shown dimension has a pick, otherwise product-level price,
	 * rebate and stock. The fallback branch leaves jsonSkuObject as it was, but OK reads it only
	 * after CheckAllChosed passes.
	 */
	private void showChosedPriceAndStock() {

		if (CheckAllChosed()) {
			SearchInSkus();
		} else {
			try {
				tv_price.setText(context.getString(R.string.common_money_unit) + jsonTotolObject.getString("SellPrice"));
				tv_rebate.setText(context.getString(R.string.GoodsDetailActivity_rebate)
						+ jsonTotolObject.getString("Rebates"));
				tv_storecount.setText(context.getString(R.string.ChooseInfoDialog_stock_start)
						+ jsonTotolObject.getString("Stock")+context.getString(R.string.ChooseInfoDialog_stock_end));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Takes the picked title per dimension, or empty when the dimension has no adapter, and stops
	 * at the first SKU matching all three, where a blank pick matches anything. Example: with
	 * picks 1kg and blue, SKU 1kg/red fails and sets jsonSkuObject null, then 1kg/blue matches and
	 * becomes jsonSkuObject.
	 */
	private void SearchInSkus() {
		String unitString = "", colorString = "", packageString = "";
		if (myUnitAdapter != null) {
			if ((String) myUnitAdapter.getItem(myUnitAdapter.clickTemp) != "") {
				unitString = (String) myUnitAdapter
						.getItem(myUnitAdapter.clickTemp);
			}
		}
		if (myColorAdapter != null) {
			if ((String) myColorAdapter.getItem(myColorAdapter.clickTemp) != "") {
				colorString = (String) myColorAdapter
						.getItem(myColorAdapter.clickTemp);
			}
		}
		if (myPackageAdapter != null) {
			if ((String) myPackageAdapter.getItem(myPackageAdapter.clickTemp) != "") {
				packageString = (String) myPackageAdapter
						.getItem(myPackageAdapter.clickTemp);
			}
		}
		boolean find = false;
		for (int i = 0; i < jsonSkusArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonSkusArray.getJSONObject(i);

				boolean unitChecked = false, colorChecked = false, packageChecked = false;
				if (jsonObject.getString("Unit_Title").equals(unitString)
						|| StringUtils.isBlank(unitString)) {
					unitChecked = true;
				}
				if (jsonObject.getString("Color_Title").equals(colorString)
						|| StringUtils.isBlank(colorString)) {
					colorChecked = true;
				}
				if (jsonObject.getString("Package_Title").equals(packageString)
						|| StringUtils.isBlank(packageString)) {
					packageChecked = true;
				}
				if (unitChecked && colorChecked && packageChecked) {
					tv_price.setText(context.getString(R.string.common_money_unit) + jsonObject.getString("Price"));
					tv_storecount.setText(context.getString(R.string.ChooseInfoDialog_stock_start)
							+ jsonObject.getString("Stock")+context.getString(R.string.ChooseInfoDialog_stock_end));
					tv_rebate.setText(context.getString(R.string.GoodsDetailActivity_rebate)
							+ jsonObject.getString("Rebates"));
					// The image is replaced only when Sku_Img contains http; otherwise the current
					// image stays.
					if (jsonObject.getString("Sku_Img").contains("http")) {

						Glide.with(getContext())
								.load(jsonObject.getString("Sku_Img"))
								.error(R.mipmap.ic_logo_gray)
								.placeholder(R.mipmap.ic_logo_gray)
								.into(iv_goodinfo);
					}
					find = true;
					jsonSkuObject = jsonObject;
					break;
				} else {
					// Every non-matching SKU nulls the selection, so when nothing matches,
					// jsonSkuObject ends null and OK reports no goods.
					jsonSkuObject = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!find) {
			tv_price.setText(context.getString(R.string.ChooseInfoDialog_no_good_short));
			tv_rebate.setText(context.getString(R.string.GoodsDetailActivity_rebate) + 0);
			tv_storecount.setText(context.getString(R.string.ChooseInfoDialog_stock_zero));
		}

	}

	/**
	 * A dimension counts as chosen when its heading is blank or its adapter's clickTemp is not -1.
	 * The method returns true only if all three count, so a product with no option dimensions
	 * always passes.
	 */
	private boolean CheckAllChosed() {
		boolean chosen = true;
		boolean unitClick = true;
		boolean colorClick = true;
		boolean packageClick = true;
		if (!StringUtils.isBlank(titleStrings[0])) {
			if (myUnitAdapter.clickTemp == -1) {
				unitClick = false;
			}
		}
		if (!StringUtils.isBlank(titleStrings[1])) {
			if (myColorAdapter.clickTemp == -1) {
				colorClick = false;
			}
		}
		if (!StringUtils.isBlank(titleStrings[2])) {
			if (myPackageAdapter.clickTemp == -1) {
				packageClick = false;
			}
		}
		if (!unitClick || !colorClick || !packageClick) {
			chosen = false;
		}
		return chosen;
	}

	/**
	 * Holds one option section: its container, its grid of choices and its heading.
	 */
	private class view_choose_info {
		LinearLayout ll_vc;
		GridView gridView;
		TextView title;
	}

	/**
	 * Binds all views and sets the click listeners. It needs initData to have run first, because
	 * it reads virtual_type and isSpecial.
	 */
	private void initView() {
		bt_close = (ImageView) mDialogView.findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);
		btn_ok = (Button) mDialogView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		iv_goodinfo = (ImageView) mDialogView.findViewById(R.id.iv_goodinfo);
		tv_price = (TextView) mDialogView.findViewById(R.id.tv_price);
		tv_rebate = (TextView) mDialogView.findViewById(R.id.tv_rebate);
		tv_storecount = (TextView) mDialogView.findViewById(R.id.tv_storecount);
		tv_description = (TextView) mDialogView
				.findViewById(R.id.tv_description);
		tv_choose1 = (TextView) mDialogView.findViewById(R.id.tv_choose1);
		tv_choose2 = (TextView) mDialogView.findViewById(R.id.tv_choose2);
		tv_choose3 = (TextView) mDialogView.findViewById(R.id.tv_choose3);

		vc_1 = new view_choose_info();
		vc_2 = new view_choose_info();
		vc_3 = new view_choose_info();
		vc_1.ll_vc = (LinearLayout) mDialogView
				.findViewById(R.id.vc_1);
		vc_2.ll_vc = (LinearLayout) mDialogView
				.findViewById(R.id.vc_2);
		vc_3.ll_vc = (LinearLayout) mDialogView.findViewById(R.id.vc_3);

		// All three sections reuse the same child ids, so each lookup is scoped to its own
		// container.
		vc_1.gridView = (GridView) vc_1.ll_vc.findViewById(R.id.gv_goodinfo);
		vc_2.gridView = (GridView) vc_2.ll_vc.findViewById(R.id.gv_goodinfo);
		vc_3.gridView = (GridView) vc_3.ll_vc.findViewById(R.id.gv_goodinfo);
		vc_1.title = (TextView) vc_1.ll_vc.findViewById(R.id.tv_title);
		vc_2.title = (TextView) vc_2.ll_vc.findViewById(R.id.tv_title);
		vc_3.title = (TextView) vc_3.ll_vc.findViewById(R.id.tv_title);

		ib_add = (ImageButton) mDialogView.findViewById(R.id.ib_add);
		ib_add.setOnClickListener(this);
		ib_minus = (ImageButton) mDialogView.findViewById(R.id.ib_minus);
		ib_minus.setOnClickListener(this);
		et_num = (EditText) mDialogView.findViewById(R.id.et_num);
		// Moves the cursor to the end of the quantity text; the same step follows every
		// programmatic setText below.
		CharSequence text = et_num.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		// Hot-sale and CONTRACT products keep the quantity fixed, with both buttons greyed.
		if (isHotSlae || virtual_type == CONTRACT) {
			ib_add.setEnabled(false);
			ib_minus.setEnabled(false);
			ib_add.setBackgroundResource(R.mipmap.bt_add_num_gray);
			ib_minus.setBackgroundResource(R.mipmap.bt_minus_num_gray);
			et_num.setEnabled(false);
		}
		// Keeps oldnum in sync with typed text, greys minus below 2, and caps the quantity at the
		// stock shown in tv_storecount. Example: with stock 5 shown and 8 typed, the text is reset
		// to 5, which runs this watcher again and leaves plus greyed. Empty or non-numeric text
		// throws and is ignored, so oldnum keeps its last value.
		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					oldnum = Integer.parseInt(et_num.getText().toString());
					if (oldnum < 1) {
						ib_minus.setBackgroundResource(R.mipmap.bt_minus_num_gray);
						ib_minus.setEnabled(false);
					} else {
						if(oldnum < 2)
						{
							ib_minus.setBackgroundResource(R.mipmap.bt_minus_num_gray);
							ib_minus.setEnabled(false);
						}
						else
						{
							ib_minus.setBackgroundResource(R.mipmap.bt_minus_num);
							ib_minus.setEnabled(true);
						}

					}

					// the stock label carries a 4-character prefix and a 1-character suffix around the number
					String stockString = tv_storecount.getText().toString();
					if (oldnum > Integer.parseInt(stockString.substring(4,
							stockString.length() - 1))) {
						ib_add.setBackgroundResource(R.mipmap.bt_add_num_gray);
						et_num.setText(stockString.substring(4,
								stockString.length() - 1));
						CharSequence text = et_num.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}

					} else if (oldnum == Integer
							.parseInt(stockString.substring(4,
									stockString.length() - 1))) {
						ib_add.setBackgroundResource(R.mipmap.bt_add_num_gray);
					} else {
						ib_add.setBackgroundResource(R.mipmap.bt_add_num);
					}
				} catch (Exception e) {

				}

			}
		});
		ll_group_show = (LinearLayout) mDialogView
				.findViewById(R.id.ll_group_show);
		et_phone_num = (EditText) mDialogView.findViewById(R.id.et_phone_num);
		et_verify_code = (EditText) mDialogView
				.findViewById(R.id.et_verify_code);
		tv_get_code = (TextView) mDialogView.findViewById(R.id.tv_get_code);
		tv_get_code.setOnClickListener(this);
		rl_good_info = (RelativeLayout) mDialogView
				.findViewById(R.id.rl_good_info);
		rl_goodbase_info = (RelativeLayout) mDialogView
				.findViewById(R.id.rl_goodbase_info);
		tv_line = (TextView) mDialogView.findViewById(R.id.tv_line);
		// Group products start on the phone and code form with the option views hidden, until the
		// code check succeeds.
		if (isSpecial) {

			tv_buyorcart.setText(context.getString(R.string.ChooseInfoDialog_verify_phone));
			ll_group_show.setVisibility(View.VISIBLE);
			rl_good_info.setVisibility(View.GONE);
			rl_goodbase_info.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);

		} else {

			tv_buyorcart.setText(context.getString(R.string.ChooseInfoDialog_buy_now));
			ll_group_show.setVisibility(View.GONE);
			rl_good_info.setVisibility(View.VISIBLE);
			rl_goodbase_info.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
		}
		// Rebate is hidden for clerks and whenever Contents.hideRebate is set.
		if (ZteUtil.isClerk(context)) {
			tv_rebate.setVisibility(View.GONE);
		} else {
			if (Contents.hideRebate) {
				tv_rebate.setVisibility(View.GONE);
			} else {
				tv_rebate.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only checks that both fields are non-empty; the phone format is checked elsewhere, before a
	 * code is requested.
	 */
	private Boolean isInputValidate() {
		if ((!TextUtils.isEmpty(et_phone_num.getText().toString()))
				&& (!TextUtils.isEmpty(et_verify_code.getText().toString()))) {

			return true;
		} else {

			return false;
		}

	}

	/**
	 * Reads the typed quantity and the stock label before dispatching. Any exception, such as
	 * non-numeric text or a label too short for substring, ends the tap silently.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (!TextUtils.isEmpty(et_num.getText().toString())) {
				oldnum = Integer.parseInt(et_num.getText().toString());

			}
			String stockString = tv_storecount.getText().toString();
			switch (v.getId()) {
			case R.id.bt_close:
				dismiss();
				break;

			case R.id.btn_ok:
				// Until the code check succeeds, OK only submits the phone and code.
				if (isSpecial && !isVerifyGroup) {
					if (isInputValidate()) {
						checkVerifyCodeTask();
					} else {
						Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_phone_code_null),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (!TextUtils.isEmpty(et_num.getText().toString())) {
						oldnum = Integer.parseInt(et_num.getText().toString());
						Log.i("devtag", "onClick oldnum = " + oldnum);

					} else {
						Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_smaller_than_one),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Guards run in order: every shown dimension picked, a SKU matched when SKUs
					// exist, that SKU's Stock not 0, and quantity at least 1. With an empty Skus
					// array jsonSkuObject stays null and product-level data is used.
					if (CheckAllChosed()) {
						if (jsonSkuObject == null && jsonSkusArray.length() != 0) {
							Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_no_good),
									Toast.LENGTH_SHORT).show();
						} else {
							if (jsonSkuObject != null
									&& jsonSkuObject.getString("Stock")
											.equals("0")) {
								Toast.makeText(context,
										context.getString(R.string.ChooseInfoDialog_no_good),
										Toast.LENGTH_SHORT).show();
							} else {
								if (oldnum < 1) {
									Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_smaller_than_one),
											Toast.LENGTH_SHORT).show();
								} else {

									// The product is first added on the server; the 124 branch
									// then resumes buy or cart.
									if (addGood) {

										addProduct(productid);

									} else {
										if (TAG_BUY_OR_CART) {// 马上购买
											// 活动商品先到服务端校验活动, 结果 (218) 再去协议或下单
											if (isHotSlae) {
												runCheckActivity();
											} else if(virtual_type == NAKED|| virtual_type == CONTRACT || virtual_type == FOURG )
											{
												showPhoneAggrementDialog(oldnum);
											}
											else
											{
												sendtoBuy(oldnum);
											}

										} else {// 加入购物车
											sendtoCart(oldnum);
										}
									}
								}
							}
						}

					} else {
						Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_select_first),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.ib_minus:
				// At exactly 1 nothing happens. Otherwise it writes oldnum minus 1, and the
				// watcher then re-derives oldnum and the button states.
				if (!et_num.getText().toString().equals("1")) {
					et_num.setText("" + (oldnum - 1));
					CharSequence text = et_num.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}

				}
				break;
			case R.id.ib_add:
				// NAKED products stay at quantity 1, so plus only shows a fixed message.
				if(virtual_type == NAKED)
				{
					Toast.makeText(context, "一次只能购买一台", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (!TextUtils.isEmpty(et_num.getText().toString())) {
						oldnum = Integer.parseInt(et_num.getText().toString());
					} else {
						oldnum = 0;
					}
					// Example: with 3 between the label's prefix and suffix and a quantity of 3, 4
					// exceeds 3, so the bigger-than-stock toast appears and the text is unchanged.
					if (oldnum + 1 <= Integer.parseInt(stockString.substring(4,
							stockString.length() - 1))) {
						et_num.setText("" + (oldnum + 1));
						CharSequence text = et_num.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}

					}

					else {
						Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_bigger_than_stock),
								Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			case R.id.tv_get_code:
				// A code is requested and the countdown started only after VerifyUtils accepts the
				// phone.
				String mPhone = et_phone_num.getText().toString();
				if (!TextUtils.isEmpty(mPhone)) {
					if (VerifyUtils.checkPhone(mPhone)) {
						getVerifyCodeTask();
						startCountDown();
					} else {
						Toast.makeText(context, R.string.aggrement_phone_null,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, R.string.aggrement_phone_null,
							Toast.LENGTH_SHORT).show();
				}
			default:
				break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Requests a code with mode 0, sending product id, phone and the current code field. An empty
	 * phone only shows a toast and the request still goes ahead.
	 */
	private void getVerifyCodeTask() {
		String phonenum = et_phone_num.getText().toString();
		String sms_pwd = et_verify_code.getText().toString();
		if (TextUtils.isEmpty(phonenum)) {
			Toast.makeText(context, context.getString(R.string.aggrement_phone_yidong),
					Toast.LENGTH_SHORT).show();
		}
		try {
			// Reading goods_no throws when the key is missing, which skips the request.
			jsonTotolObject.getString("goods_no");
			if (verifyGroupsTask == null) {
				ProgressDialogOperate.showProgressDialog(context, handler);
				verifyGroupsTask = new VerifyGroupsTask(context, handler);
				String[] params = { productid, phonenum, "0", sms_pwd };
				verifyGroupsTask.execute(params);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same params as the code request but with mode 1. It stores the phone in phonenum for the
	 * order and agreement data later.
	 */
	private void checkVerifyCodeTask() {
		phonenum = et_phone_num.getText().toString();
		String sms_pwd = et_verify_code.getText().toString();
		if (checkVerifyGroupsCodeTask == null) {
			ProgressDialogOperate.showProgressDialog(context, handler);
			checkVerifyGroupsCodeTask = new CheckVerifyGroupsCodeTask(context,
					handler);
			String[] params = { productid, phonenum, "1", sms_pwd };
			checkVerifyGroupsCodeTask.execute(params);
		}

	}

	/**
	 * Disables the get-code button and ticks once a second on the UI thread, which needs context
	 * to be an Activity. Example: time 60 shows 60, the 60th tick shows 1, and the 61st restores
	 * the button and cancels the task. The Timer is reused across runs.
	 */
	private void startCountDown() {
		tv_get_code.setEnabled(false);
		task = new TimerTask() {
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (time <= 0) {
							tv_get_code.setEnabled(true);
							tv_get_code.setBackgroundResource(R.drawable.bg_solid_redline);
							tv_get_code.setText(context.getString(R.string.aggrement_code_get));
							task.cancel();
						} else {
							tv_get_code.setBackgroundResource(R.drawable.bg_solid_gray);
							tv_get_code.setText("" + time);
						}
						time--;
					}
				});
			}
		};
		time = 60;
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(task, 0, 1000);
	}

	/**
	 * Cancels the timer and drops it so the next countdown creates a new one. If a countdown was
	 * still running, the button is restored.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (!tv_get_code.isEnabled()) {
				tv_get_code.setEnabled(true);
				tv_get_code.setBackgroundResource(R.drawable.bg_solid_redline);
				tv_get_code.setText(context.getString(R.string.aggrement_code_get));
			}
		}
	}

	/**
	 * Hands the product JSON, the matched SKU (possibly null), quantity, store, verification flag,
	 * product id and, for group products, the verified phone to PhoneAggrementDialog. It shows the
	 * dialog at the bottom, then widens it to the Activity's display width.
	 */
	private void showPhoneAggrementDialog(int num) {
		PhoneAggrementDialog mAggrementDialog = new PhoneAggrementDialog(
				context, R.style.WeidianAlertDialogTheme,virtual_type);

		Window window = mAggrementDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ChooseInfoDialog);
		mAggrementDialog.setjsonTotolObject(jsonTotolObject);
		Log.i("test", "ChooseInfoDialog==" + jsonTotolObject);

		mAggrementDialog.setjsonSkuObject(jsonSkuObject);

		mAggrementDialog.setNum(num);
		mAggrementDialog.setStoreid(mStoreid);
		mAggrementDialog.setIsNeedVerifyCode(isNeedVerifyCode);
		Log.i("devtag", "showPhoneAggrementDialog virtual_type = "
				+ virtual_type);
		mAggrementDialog.setProductID(productid);
		if (isSpecial) {
			mAggrementDialog.setSpecialPhone(phonenum);
		}
		mAggrementDialog.show();

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display dp = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mAggrementDialog.getWindow()
				.getAttributes();
		lp.width = dp.getWidth();
		mAggrementDialog.getWindow().setAttributes(lp);

	}

	/**
	 * Starts only when no add is running; the 124 and 125 branches clear the field.
	 */
	private void addProduct(String productid) {
		if (addProductsTask == null) {
			ProgressDialogOperate.showProgressDialog(context, handler);
			addProductsTask = new AddProductsTask(context, handler);
			String[] params = { productid };
			addProductsTask.execute(params);

		}

	}

	/**
	 * Re-checks the picks, then dismisses without waiting for the cart task to finish.
	 */
	private void sendtoCart(int oldnum) {
		if (CheckAllChosed()) {
			runAddToShopCartAsyncTask(oldnum);
			dismiss();
		} else {
			Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_select_first),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Single-choice adapter over a title list. clickTemp holds the picked position or -1, and
	 * getView highlights that cell.
	 */
	private class MyGridAdapter extends BaseAdapter {
		public int clickTemp = -1;
		private List<String> mlist;

		public MyGridAdapter(List<String> list) {
			mlist = list;
		}

		/**
		 * Toggles the pick: a new position becomes the pick and returns true, while the current
		 * pick clears to -1 and returns false.
		 */
		public boolean setSeclection(int position) {
			boolean ret = false;
			if (clickTemp != position) {
				clickTemp = position;
				ret = true;
			} else {
				clickTemp = -1;
				ret = false;
			}
			return ret;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemView;
			// A recycled row carries its TextView in the tag, so inflation happens only for new
			// rows.
			if (convertView != null && convertView.getTag() != null) {
				itemView = (TextView) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_choose_info, null);
				itemView = (TextView) convertView.findViewById(R.id.tv_choice);
				convertView.setTag(itemView);
			}
			if (clickTemp == position) {
				convertView.setBackgroundResource(R.drawable.bg_solid_redline);
				itemView.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				convertView
						.setBackgroundResource(R.drawable.bg_solid_grayline);
				itemView.setTextColor(Color.parseColor("#222222"));
			}
			itemView.setText(mlist.get(position));
			return convertView;
		}

	}

	/**
	 * Params are product id, SKU id (0 without a match), store, a fixed 1, and the quantity.
	 * Unlike the other starters it creates a new task on every call, replacing any earlier
	 * reference.
	 */
	private void runAddToShopCartAsyncTask(int num) {
		String skuid = "0";
		try {
			if (jsonSkuObject != null) {
				skuid = jsonSkuObject.getString("Id");
			}
			String p[] = { productid, skuid, mStoreid, "1", num + "" };
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(context, handler);

			}
			addToShopCartAsyncTask = new AddToShopCartAsyncTask(context,
					handler);
			addToShopCartAsyncTask.execute(p);

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}


	/**
	 * True for buy, false for cart. It is set only in the constructor from the label passed in.
	 */
	private boolean TAG_BUY_OR_CART;



	/**
	 * Handler.Callback: any message it receives dismisses this dialog, and returning false leaves
	 * the message unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		ChooseInfoDialog.this.dismiss();
		return false;
	}
}
