/*
 * Collects a phone number, verification code, ID card number and agreement consent for a phone
 * product, checks them through background tasks, and on success opens ConfirmOrderActivity with an
 * order built from the product JSON. The type given to the constructor (4, 1 or 11) picks the
 * hints and hidden views, which request fetches the code, and which task validates it on confirm.
 * Every task reports to the shared ContractPhoneHandler, whose cases clear the matching task field
 * so a new request can start, and whose success cases call sendtoBuy or forward the checked cart
 * array. Callers fill in the product JSON, SKU, store, quantity and flags through the setters
 * before the user confirms.
 */
package com.jalravex.henanyupinhui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ConfirmOrderActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;
import com.jalravex.henanyupinhui.task.IsYIDONGNumberTask;
import com.jalravex.henanyupinhui.task.ValidateContractTask;
import com.jalravex.henanyupinhui.task.VerifySignCodeTask;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合约机手机填写对话框
 */
public class PhoneAggrementDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Root of the inflated layout; initView looks up every child view from it.
	 */
	private View mDialogView;

	private ImageButton mCloseBtn;
	private TextView mReadAggrementView;
	private EditText mPhoneView;
	private EditText mIDCardsNumView;
	private EditText mVerifyCodeView;
	private Button mConfrimBtn;
	private CheckBox mAggrementView; // 是否同意合约
	private Button mGetVerifyCode;
	
	/**
	 * mPhone, mIDCardsNum and the fields below it are filled by verifyInput and read later by
	 * sendtoBuy, so they hold the values from the last successful check.
	 */
	private String mPhone;
	private String mVerifyCode;
	private boolean mAggrement;
	private String mIDCardsNum;
	/**
	 * Copied into the storeid of the main product and of every gift in the order array.
	 */
	private String mStoreid;
	
	// 倒计时重发验证码 剩余时间
	private int time = 60 * 2;
	/**
	 * Replaced on each startCountDown call; the tick cancels it once the countdown reaches zero.
	 */
	private TimerTask task;
	/**
	 * Created lazily and cancelled and cleared in onStop, so after a stop the next countdown
	 * creates a new Timer.
	 */
	private Timer timer;
	private String SkuID;
	/**
	 * Created as a field, so it runs on the looper of the thread that constructs the dialog; every
	 * task started here reports to it.
	 */
	private ContractPhoneHandler handler = new ContractPhoneHandler();
	/**
	 * When true, a successful code check in case 7 opens the order page with checkedCartArray
	 * instead of building a single-product order.
	 */
	boolean fromCart = false;
	private JSONArray checkedCartArray = null;
	/**商品类型*/
	private int type = 0;
	/**裸机*/
	private int  NAKED = 4;
	/**合约机*/
	private int  CONTRACT = 1;
	/***4g合约机*/
	private  int FOURG = 11;

	/**
	 * The layout is inflated with a null root because the dialog has no parent view yet. type is
	 * stored before initView, since initView reads it to choose hints and hidden views.
	 */
	@SuppressLint("InflateParams")
	public PhoneAggrementDialog(Context context, int theme,int type) {
		super(context, theme);

		mDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_phone_aggrement, null);
		setContentView(mDialogView);
		mContext = context;
		this.type = type;
		initView();
		initEvent();
	}
	
	/**
	 * Sent as the fourth argument of ValidateContractTask for contract phones.
	 */
	private String productID;
	/**
	 * Added as GroupsTel to the main product only when the product JSON has a non-empty Groups
	 * value.
	 */
	private String specialPhone;
	private int num;
	/**
	 * Product JSON that supplies goods_no to the code requests and names, prices, gifts and flags
	 * to sendtoBuy; it must be set before any of those run.
	 */
	private JSONObject jsonTotolObject;
	/**
	 * May be null for products without a SKU; sendtoBuy then fills zero or empty SKU fields, but
	 * ValidateContractTask reads Id from it directly.
	 */
	private JSONObject jsonSkuObject;
	// 是否需要验证验证码
	private boolean isNeedVerifyCode;
	
	public void setjsonTotolObject(JSONObject jsonTotolObject){
		this.jsonTotolObject = jsonTotolObject;
	}
	
	public void setjsonSkuObject(JSONObject jsonSkuObject){
		this.jsonSkuObject = jsonSkuObject;
	}
	
	/**
	 * initView has already run in the constructor, so changing type here affects the request path
	 * and the order data but not the hints or hidden views.
	 */
	public void setType(int type){
		this.type = type;
	}
	public void setNum(int num){
		this.num = num;
	}
	
	public void setProductID(String productID) {
		this.productID = productID;
	}
	
	public void setSpecialPhone(String specialPhone){
		this.specialPhone = specialPhone;
	}
	
	public void setStoreid(String storeid){
		mStoreid = storeid;
	}
	
	public void setIsNeedVerifyCode(boolean flag) {
		this.isNeedVerifyCode = flag;
	}
	
	/**
	 * For type 4 the agreement texts and checkbox row are hidden, which matches verifyInput
	 * skipping the agreement check for that type. Types 1 and 11 only get their own hint and note,
	 * and any other type keeps the layout defaults.
	 */
	private void initView() {
		mGetVerifyCode = (Button) mDialogView.findViewById(R.id.btn_agreement_getverifycode);
		mCloseBtn = (ImageButton) mDialogView.findViewById(R.id.ib_close);
		mReadAggrementView = (TextView) mDialogView
				.findViewById(R.id.aggrement_detail);
		mAggrementView = (CheckBox) mDialogView.findViewById(R.id.cb_detail);
		mIDCardsNumView = (EditText) mDialogView
				.findViewById(R.id.et_aggrement_IDCard);
		mPhoneView = (EditText) mDialogView
				.findViewById(R.id.et_aggrement_phone);
		mVerifyCodeView = (EditText) mDialogView
				.findViewById(R.id.et_aggrement_code);
		mConfrimBtn = (Button) mDialogView.findViewById(R.id.btn_confirm);
		mTv_note = (TextView) mDialogView.findViewById(R.id.tv_note);
		if(type == NAKED){
			mDialogView.findViewById(R.id.tv_please_read).setVisibility(View.GONE);
			mDialogView.findViewById(R.id.aggrement_detail).setVisibility(View.GONE);
			mDialogView.findViewById(R.id.ll_read_agree).setVisibility(View.GONE);
			mDialogView.findViewById(R.id.tv_all_rules).setVisibility(View.GONE);
			mDialogView.findViewById(R.id.tv_warm_tip).setVisibility(View.GONE);
			mPhoneView.setHint(R.string.aggrement_phone_hint1);
			mTv_note.setText(R.string.aggrement_check1);
		}else if(type == CONTRACT){
			mPhoneView.setHint(R.string.aggrement_phone_hint2);
			mTv_note.setText(R.string.aggrement_check2);
		}else if(type == FOURG){
			mPhoneView.setHint(R.string.aggrement_phone_hint3);
			mTv_note.setText(R.string.aggrement_check3);
		}
	}
	
	public void setFromCart(boolean flag){
		fromCart = flag;
	}
	
	public void setCheckedCartArray(JSONArray cartArray){
		checkedCartArray = cartArray;
	}
	
	/**
	 * mAggrementView gets no listener because verifyInput reads its checked state directly.
	 */
	private void initEvent() {
		mCloseBtn.setOnClickListener(this);
		mReadAggrementView.setOnClickListener(this);
		mConfrimBtn.setOnClickListener(this);
		mGetVerifyCode.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intentPreview;
		switch (v.getId()) {
		case R.id.ib_close:
			dismiss();
			break;

		case R.id.aggrement_detail:
			intentPreview = new Intent(mContext, WebActivity.class);
			intentPreview.putExtra("url",
					"http://h5.example/html/contractProtocol.html");
			mContext.startActivity(intentPreview);
			break;
		// Only a non-empty number starting with "1" is accepted here; the full format check
		// happens later in verifyInput. The countdown starts right after the request is queued,
		// not after its reply.
		case R.id.btn_agreement_getverifycode:
			mPhone = mPhoneView.getText().toString();
			if (!TextUtils.isEmpty(mPhone) && mPhone.startsWith("1")) {
				if(type == FOURG){
					getVeriyCodeTask();
					startCountDown();
				}else{
					IsYIDONGNumberTask();
					startCountDown();
				}
			} else {
				Toast.makeText(mContext, R.string.aggrement_phone_null,
						Toast.LENGTH_SHORT).show();
			}
			break;
		// After verifyInput passes, types 4 and 11 check the code through VerifySignCodeTask and
		// type 1 through ValidateContractTask; any other type does nothing.
		case R.id.btn_confirm:
			Log.i("test", "走了这里12="+"走了这里12");
			if (verifyInput()) {
				if (type == NAKED||type == FOURG) {
					Log.i("test", "走了这里13="+"走了这里13");
					validateTask();
				}else if(type == CONTRACT){
					Log.i("test", "走了这里14="+"走了这里14");
					ValidateContractTask();
				}
			}
			break;
		default:
			break;
		}
	}

	private TextView mTv_note;

	/**
	 * 验证验证码的有效性
	 */
	private  VerifySignCodeTask verifySignCodeTask;
	private Context mContext;
	/**裸机及4g合约机验证*/
	private void validateTask() {
		String phonenum =mPhoneView.getText().toString();
		String verifycode = mVerifyCodeView.getText().toString();
		if (verifySignCodeTask == null) {
			// The progress dialog is shown only when none is visible; the handler dismisses it on
			// every message.
			if(!ProgressDialogOperate.isShowing()){
				ProgressDialogOperate.showProgressDialog(mContext, handler);
			}
			verifySignCodeTask =new VerifySignCodeTask(mContext, handler);
			if(type == FOURG){
				try {
					String goods_no = jsonTotolObject.getString("goods_no");
					String []strings = new String []{verifycode,phonenum,"11",goods_no};
					verifySignCodeTask.execute(strings);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//virtual_pruduct为4为裸机
			if(type == NAKED){
				String []strings = new String []{verifycode,phonenum,"",""};
				verifySignCodeTask.execute(strings);
			}
		}
}
	
	/**
	 * 验证验证码的有效性
	 */
	private ValidateContractTask validateContractTask;
	
	/**
	 * Arguments go in the order phone, SkuID, code, productID, which differs from
	 * VerifySignCodeTask's order. If reading Id fails, the exception is printed and SkuID keeps
	 * its earlier value.
	 */
	private void ValidateContractTask() {
		String phonenum =mPhoneView.getText().toString();
		String verifycode = mVerifyCodeView.getText().toString();
		try {
			Log.i("contract", "jsonSkuObject = " + jsonSkuObject.toString());
			SkuID = jsonSkuObject.getString("Id");
			Log.i("contract", "phonenum = " + phonenum);
			Log.i("contract", "SkuID = " + SkuID);
			Log.i("contract", "productID = " + productID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		// Guarded like validateTask, so repeated taps while a validation is pending start nothing;
		// case 227 clears the field.
		if (validateContractTask == null) {
			if(!ProgressDialogOperate.isShowing()){
				ProgressDialogOperate.showProgressDialog(mContext, handler);
			}
			validateContractTask = new ValidateContractTask(mContext, handler);
			String [] strings = new String []{phonenum,SkuID,verifycode,productID};
			validateContractTask.execute(strings);
		}
	}
	/**
	 * 获取4g合约机验证码*/
	private GetVerifyCode4gTask getVerifyCodeTask;
	/**
	 * Requests a code for type 11 with the arguments phone, "11" and goods_no, the same "11" and
	 * goods_no that validateTask later sends with the code. If goods_no is missing, nothing is
	 * sent.
	 */
	private void getVeriyCodeTask(){
		String phone =mPhoneView.getText().toString();
		try {
			String goods_no = jsonTotolObject.getString("goods_no");
			// Case 800 or 801 of the handler clears this field, so one request is in flight at a
			// time.
			if(getVerifyCodeTask == null){
				ProgressDialogOperate.showProgressDialog(mContext, handler);
				getVerifyCodeTask = new GetVerifyCode4gTask(mContext, handler);
				String []strings = new String []{phone,"11",goods_no};
				getVerifyCodeTask.execute(strings);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private IsYIDONGNumberTask isYIDONGNumberTask;
	/**
	 * 判断是否是移动的号码
	 */
	private void IsYIDONGNumberTask() {
		String phonenum = mPhoneView.getText().toString();
		
		if (isYIDONGNumberTask == null) {
			isYIDONGNumberTask = new IsYIDONGNumberTask(mContext, handler);
			
			String [] strings = new String []{phonenum};
			isYIDONGNumberTask.execute(strings);
		}
	}
	
	
	
	/** 判断是否是非移动号码对话框 */
	private void showNotYidongDialog() {
		final NoYidongDialog lmDialog = new NoYidongDialog(mContext);
		lmDialog.setCancelable(false);
		lmDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lmDialog.cancel();
			}
		});
		lmDialog.show();
	}
	
	
	/**
	 * Takes the first three characters of the trimmed number and returns false when they match one
	 * of the thirteen listed prefixes. For example, "13812345678" gives "138" and returns false,
	 * while "13012345678" gives "130" and returns true. A number shorter than three characters
	 * makes substring throw.
	 */
	private boolean isNoYidong(String phone) {
		String phoneBandString = phone.trim().substring(0, 3);
		Log.i("contract", "phoneBandString == " + phoneBandString);
		if (phoneBandString.equals("134") || phoneBandString.equals("135") || phoneBandString.equals("136") ||
			phoneBandString.equals("137") || phoneBandString.equals("138") || phoneBandString.equals("139") ||
			phoneBandString.equals("158") || phoneBandString.equals("159") || phoneBandString.equals("157") ||
			phoneBandString.equals("150") || phoneBandString.equals("151") || phoneBandString.equals("187") ||
			phoneBandString.equals("188")) {
			return false;
		}
		return true;
	}
	
	/**
	 * The Timer thread only schedules ticks; each tick switches to the UI thread, so mContext must
	 * be an Activity or the cast fails. With time reset to 60 and a 1000 ms period starting at
	 * once, the button shows 60 down to 1 over 60 ticks. On the 61st tick time is 0, the button is
	 * re-enabled with its label, and the task cancels itself.
	 */
	private void startCountDown() {
        mGetVerifyCode.setEnabled(false);
        task = new TimerTask() {

        @Override

        public void run() {
        	
        	((Activity) mContext).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (time <= 0) {
        							mGetVerifyCode.setEnabled(true);
        							mGetVerifyCode.setText(mContext.getString(R.string.aggrement_code_get));
        							task.cancel();
        					} else {
        						mGetVerifyCode.setText("" + time);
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
	 * Cancelling the Timer stops any running countdown. The button is restored here because the
	 * tick that would re-enable it no longer runs.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mGetVerifyCode.setEnabled(true);
		mGetVerifyCode.setText(mContext.getString(R.string.aggrement_code_get));
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is toasted: agreement (skipped for
	 * type 4), then the phone through VerifyUtils.checkPhone, then a non-empty code. The trimmed
	 * values are kept in fields for sendtoBuy, and the ID card number is captured without a check
	 * of its own.
	 */
	private boolean verifyInput() {
		mIDCardsNum = mIDCardsNumView.getText().toString().trim();
		mPhone = mPhoneView.getText().toString().trim();
		mVerifyCode = mVerifyCodeView.getText().toString().trim();
		mAggrement = mAggrementView.isChecked();

		if ((type != NAKED) && !mAggrement) {
			Toast.makeText(mContext, R.string.aggrement_readed_no, Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(mPhone) || !VerifyUtils.checkPhone(mPhone)) {
				Toast.makeText(mContext, R.string.aggrement_phone_null,
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(mVerifyCode)) {
					
					Toast.makeText(mContext, R.string.aggrement_code_null,
							Toast.LENGTH_SHORT).show();
				} else {
					return true;
				}
			}
		}
		return false;
	}
	
	private String paymentIds;
	/**
	 * Builds a JSON array with the main product (type "1") first and its gifts (type "2") after
	 * it, then starts ConfirmOrderActivity. isNeedMoney is set whenever the price string is not
	 * exactly "0"; for example, "0.00" does not equal "0", so it still sets the flag.
	 */
	protected void sendtoBuy() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ConfirmOrderActivity.class);
		
		Log.i("test", "jsonTotolObject==1="+""+jsonTotolObject);
		Log.i("test", "jsonSkuObject==1="+""+jsonSkuObject);
    	try {
    		JSONArray jsonToBuy = new JSONArray();
    		JSONObject mainProduct = new JSONObject();
    		mainProduct.put("virtual_type", type);
			mainProduct.put("img_url", jsonTotolObject.getString("Image_300_300"));
			paymentIds = jsonTotolObject.getString("PaymentIds");
			mainProduct.put("type", "1");
			mainProduct.put("title", jsonTotolObject.getString("ProductName"));
			
			if (jsonSkuObject != null) {
				mainProduct.put("skuid", jsonSkuObject.get("Id"));
				mainProduct.put("unit_basetitle", jsonSkuObject.get("Unit_Basetitle"));
				mainProduct.put("color_basetitle", jsonSkuObject.get("Color_Basetitle"));
				mainProduct.put("color_id", jsonSkuObject.get("Color_Id"));
				mainProduct.put("unit_id", jsonSkuObject.get("Unit_Id"));
				mainProduct.put("package_id", jsonSkuObject.get("Package_Id"));
				mainProduct.put("package_basetitle", jsonSkuObject.get("Package_Basetitle"));
				mainProduct.put("color_title", jsonSkuObject.get("Color_Title"));
				mainProduct.put("unit_title", jsonSkuObject.get("Unit_Title"));
				mainProduct.put("package_title", jsonSkuObject.get("Package_Title"));
				mainProduct.put("currentPrice", jsonSkuObject.get("Price"));
				if(!jsonSkuObject.get("Price").toString().equalsIgnoreCase("0")){
					mIntent.putExtra("isNeedMoney", true);
				}
			} else {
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
				mainProduct.put("currentPrice", jsonTotolObject.getString("SellPrice"));
				if(!jsonTotolObject.getString("SellPrice").equalsIgnoreCase("0")){
					mIntent.putExtra("isNeedMoney", true);
				}
			}
			
			mainProduct.put("goodsid", jsonTotolObject.getString("Id"));
			mainProduct.put("parentid", "0");
			mainProduct.put("storeid", mStoreid);
			mainProduct.put("goodsnum", num);
			mainProduct.put("goodsNo", jsonTotolObject.getString("goods_no"));
			if(!TextUtils.isEmpty(jsonTotolObject.getString("Groups"))){
				Log.i("contract", "GroupsTel = " + specialPhone);
				mainProduct.put("GroupsTel",specialPhone);
			}
			jsonToBuy.put(mainProduct);
			
			if(jsonTotolObject.getJSONArray("Gifts").length() != 0){
				putGiftProduct(jsonToBuy, num);
			}
			
			// The key's presence is tested on the whole JSON text before getInt, so a product
			// without IsVirtualProduct skips the flag instead of throwing.
			if (jsonTotolObject.toString().contains("IsVirtualProduct")){
				if ((jsonTotolObject.getInt("IsVirtualProduct") == 1)) {
					mIntent.putExtra("isVirtualProduct", true);
				}
			}
			
			mIntent.putExtra("data", jsonToBuy.toString());
			mIntent.putExtra("isNeedVerifyCode", isNeedVerifyCode);
			mIntent.putExtra("isBuy", true);
			mIntent.putExtra("IDcard", mIDCardsNum);
			mIntent.putExtra("phonenum", mPhone);
			mIntent.putExtra("paymentIds", paymentIds);
			if ("移动商城".equals(jsonTotolObject.getString("JgName"))) {
				mIntent.putExtra("isYidong", true);
			}
			// Every required key is read before this point. A missing key lands in the catch,
			// which tells the user, so nothing is launched and the dialog stays open.
			mContext.startActivity(mIntent);
			Log.i("test", "sendtoBuy==="+""+jsonToBuy);
			// Message what=1 is sent to ChooseInfoDialog's static handler after the order page
			// starts and before this dialog closes.
			Message msg = new Message();
			msg.what = 1;
			ChooseInfoDialog.mHandler.sendMessage(msg);
			dismiss();
    	} catch (Exception e) {
    		e.printStackTrace();
    		showTipDialog("商品信息有误，请稍后重试");
    	}
	}
	
	/**
	 * Each gift copies the main product's quantity and points back to it through parentid, the
	 * product's Id. Unlike the main product's "0" defaults, gift id fields are empty strings. If a
	 * gift entry lacks a key, the gifts already added stay in the array, the loop stops, and
	 * sendtoBuy goes on with a partial list.
	 */
	private void putGiftProduct(JSONArray jsonToBuy, int num) {
		try {
			JSONArray giftsArray = jsonTotolObject.getJSONArray("Gifts");
			for (int i = 0; i < giftsArray.length(); i++) {
				//封装赠品参数
				JSONObject gift = new JSONObject();
				gift.put("img_url", giftsArray.getJSONObject(i).getString("ImageUrl"));
				gift.put("type", "2");
				gift.put("title", giftsArray.getJSONObject(i).getString("ProductName"));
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
				
				gift.put("currentPrice", giftsArray.getJSONObject(i).get("SellPrice"));
				gift.put("goodsid", giftsArray.getJSONObject(i).get("Id"));
				gift.put("parentid", jsonTotolObject.getString("Id"));
				gift.put("storeid", mStoreid);
				gift.put("goodsnum", num);
				
				jsonToBuy.put(gift);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The negative button's listener does nothing; pressing it still closes the dialog, as
	 * AlertDialog buttons do by default.
	 */
	private void showTipDialog(String message){
		new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message).setCancelable(true).setNegativeButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
		}).create().show();
	}
	
	/**
	 * Cancels and clears verifySignCodeTask, isYIDONGNumberTask and validateContractTask, so their
	 * null guards allow new requests. getVerifyCodeTask is left untouched.
	 */
	public void stopAllTask() {
		if (verifySignCodeTask != null) {
			verifySignCodeTask.cancel(true);
			verifySignCodeTask = null;
		}
		if (isYIDONGNumberTask != null) {
			isYIDONGNumberTask.cancel(true);
			isYIDONGNumberTask = null;
		}
		if (validateContractTask != null) {
			validateContractTask.cancel(true);
			validateContractTask = null;
		}
	}
	
	class ContractPhoneHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so every reply, success or failure, removes the progress dialog.
			ProgressDialogOperate.dismissProgressDialog();
			super.handleMessage(msg);
			JSONObject jsonObject = null;
			try {
				// A null object or the literal "anyType{}" leaves jsonObject null; only the other
				// replies are parsed.
				if(msg.obj != null && !msg.obj.equals("anyType{}")){
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
					// Timeout reply: the code field is cleared and all tracked tasks are stopped,
					// so the user can retry from the start.
					case 0:
						ProgressDialogOperate.dismissProgressDialog();
						mVerifyCodeView.setText("");
						Toast.makeText(mContext, mContext.getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
						stopAllTask();
						break;
					case 227:
						ProgressDialogOperate.dismissProgressDialog();
						validateContractTask = null;
						// ResultCode 1000 means the contract check passed; any other code clears
						// the entered code and shows the server's message.
						if (jsonObject.getInt("ResultCode") == 1000) {
							Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
							sendtoBuy();
						} else {
							mVerifyCodeView.setText("");
							Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
						}
						break;
					case 226:
						isYIDONGNumberTask = null;
						// A non-1000 ResultCode with Data 1 opens the blocking dialog; other
						// failures and successes only toast the server message.
						if (jsonObject.getInt("ResultCode") != 1000) {
							if(jsonObject.getInt("Data") == 1){
								showNotYidongDialog();
							}else {
								Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
						}
						break;
					case 7:
						ProgressDialogOperate.dismissProgressDialog();
						verifySignCodeTask = null;
						if (jsonObject.getInt("ResultCode") == 1000) {
							// From the cart the checked items go straight to the order page with
							// isBuy false, while a single product builds its order in sendtoBuy.
							if (fromCart) {// 从购物车过来
								Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
								intent.putExtra("data", checkedCartArray.toString());
								Log.i("test","-购物车intent---cartListjJsonArray"+String.valueOf(checkedCartArray));
								intent.putExtra("isBuy", false);
								mContext.startActivity(intent);
								dismiss();
							} else {
								Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
								sendtoBuy();
							}
						} else {
							mVerifyCodeView.setText("");
							showTipDialog(jsonObject.getString("Message"));
						}
						break;
					case 800:
						getVerifyCodeTask = null;
						if(jsonObject.getInt("ResultCode") == 1000){
							Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
						}else{
							showTipDialog(jsonObject.getString("Message"));
						}
						break;
					// Failure reply for the code request; only the field is cleared, so the button
					// countdown keeps running.
					case 801:
						getVerifyCodeTask = null;
						Toast.makeText(mContext, R.string.getverifycode_fail, Toast.LENGTH_LONG).show();
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, mContext.getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
		
		/**
		 * Returns true only when Data is 0; a missing or non-integer Data throws to the caller.
		 */
		private boolean isTransact(JSONObject jsonObject)throws JSONException{
			int flag = jsonObject.getInt("Data");
			Log.i("zy", "zy isTransact flat="+flag);
			if(flag == 0){
				return true;
			}
			return false;
		}
	};
}
