/*
 * Shows a form for adding or editing one consignee address and sends it to a background task for
 * saving. On start it reads the existing values from intent extras, then either fills the form
 * with them (edit mode) or takes the sender phone from preferences (add mode). The store name is
 * read from a saved JSON string. Province, city and county are chosen in ChoiseAreaDialog, which
 * stores each name and code in fields. On save the form is checked and packed into a string array
 * for EditBookTask on a two-thread pool. The task reports back through editHandler, which ends the
 * dialog, shows a message and may return a result to the caller.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.EditBookTask;
import com.jalravex.henanyupinhui.util.ChoiseAreaDialog;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.VpAux;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous editHandler below, which keeps an implicit reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class AddAddressActivity extends Activity implements OnClickListener
{

	private static String TAG = "AddAddressActivity";
	private Context mContext = null;

	private EditText et_consignee_name = null;
	private EditText et_consignee_phone = null;
	private TextView tv_address = null;
	private EditText et_consignee_address = null;
	private EditText et_consignee_zip = null;
	private Button btn_save = null;
	private CheckBox cb_defult = null;
	
	private LinearLayout ll_back = null;
	private TextView tv_top_title = null;
	
	 /**
	  * Length limit for the detailed address, enforced by the TextWatcher in initView: at exactly
	  * 200 a warning is shown, above 200 the typed character is removed.
	  */
	 private static final int MAX_CHARACTER_COUNT = 200;
	
    private EditBookTask editBookTask = null;
    /**
     * Runs EditBookTask; onDestroy shuts it down after cancelling the task.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(2);
    
    private Intent editIntent = null;
    
    /**
     * The names fill the area label, and names and codes are all sent on save. Both come from
     * intent extras at first and are replaced when the area dialog is confirmed.
     */
    private String provice=null;
    private String city=null;
    private String county=null;
    private String proviceCode = null;
    private String cityCode = null;
    private String countyCode=null;


    /**
     * pay_username comes from the stored shop JSON; pay_usertel comes from the intent, but add
     * mode overwrites it from preferences in initValue.
     */
    private String pay_username=null;
    private String pay_usertel=null;
   
    /**
     * isEdit decides whether the form is prefilled, whether consignee_id is sent, and which
     * success or failure text is shown.
     */
    private boolean isEdit = false;
    private String consignee_id = null;
    
    private String receiveUserName = null;
    private String receiveUserTel = null;
    private String deliveryAddress = null;
    private String deliveryZip = null;
    /**
     * 1 means default address, 0 means not; the intent value sets the checkbox, and doAddBook
     * overwrites it from the checkbox.
     */
    private int isdefult = 0;
    
    
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		mContext = this;
		
		
		// Extras must be read before initView, because initView sets the checkbox from isdefult.
		editIntent = this.getIntent();
		
		consignee_id = editIntent.getStringExtra("consignee_id");
		isEdit = editIntent.getBooleanExtra("isEdit", false);
		
		receiveUserName = editIntent.getStringExtra("receiveUserName");
		receiveUserTel = editIntent.getStringExtra("receiveUserTel");
		
		provice =  editIntent.getStringExtra("provice");
		proviceCode =  editIntent.getStringExtra("provicecode");
		city =  editIntent.getStringExtra("city");
		cityCode =  editIntent.getStringExtra("citycode");
		
		county =  editIntent.getStringExtra("deliveryArea");
		countyCode = editIntent.getStringExtra("deliveryAreacode");
		
		deliveryAddress = editIntent.getStringExtra("deliveryAddress");
		deliveryZip = editIntent.getStringExtra("deliveryZip");
		pay_usertel=editIntent.getStringExtra("pay_usertel");
		isdefult = editIntent.getIntExtra("isdefult", 0);
		
		// initView must come first, since setControlValue writes into the views it looks up.
		initView();
		if(isEdit)
		{
			setControlValue();
		}
		else
		{
			initValue();
		}
		
		getStoreName();
	}
	 //设置输入框的值
	 private void setControlValue()
	 {
		 et_consignee_name.setText(receiveUserName);
		 // Puts the cursor after the prefilled name instead of at its start.
		 CharSequence text = et_consignee_name.getText();
		 if (text instanceof Spannable) 
		 {  
             Spannable spanText = (Spannable) text;  
             Selection.setSelection(spanText, text.length());  
         }
		 et_consignee_phone.setText(receiveUserTel);
		 tv_address.setText(provice + " " + city +" " + county);
		 et_consignee_address.setText(deliveryAddress);
		 et_consignee_zip.setText(deliveryZip);
	 }
	 //获取店铺名称
	 private void getStoreName()
	 {
		// An empty string means no stored shop; if the JSON has no storeName the exception is
		// caught and pay_username stays null.
		String storeinfo = SharedPreferencesHelper.getInstance(mContext).getStringValue("myshop"); 		// 获取登录后的json对象保存的值
		 if(!"".equals(storeinfo))
		 {
			JSONObject mJSONObject;
			try {
				mJSONObject = new JSONObject(storeinfo);
				pay_username = mJSONObject.getString("storeName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	 }
	 
	 private void initValue()
	 {
		 // Only in add mode, and it replaces any pay_usertel extra read in onCreate.
		 pay_usertel = SharedPreferencesHelper.getInstance(mContext).getStringValue(" username");
	 }
	 
	 // 初始化控件
	 private void initView() {
		 
			ll_back = (LinearLayout) findViewById(R.id.ll_back);
			ll_back.setVisibility(View.VISIBLE);
			ll_back.setOnClickListener(this);
			
			tv_top_title = (TextView) findViewById(R.id.tv_top_title);
			tv_top_title.setText(getString(R.string.my_consignee_address));
		
		    cb_defult = (CheckBox) findViewById(R.id.cb_set_defult);
		    // Any non-zero isdefult ticks the box.
		    if(isdefult == 0)
		    {
		    	cb_defult.setChecked(false);
		    }
		    else
		    {
		    	cb_defult.setChecked(true);
		    }
		    btn_save = (Button) findViewById(R.id.btn_save);
		    btn_save.setOnClickListener(this);
		    
		    et_consignee_name = (EditText) findViewById(R.id.et_consignee_name);
		    et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);
		    tv_address = (TextView) findViewById(R.id.tv_address);
		    tv_address.setOnClickListener(new OnClickListener()
		    {

				@Override
				public void onClick(View v) 
				{
					// The dialog gets the current names; codes are only read back from it on
					// confirm.
					final ChoiseAreaDialog mDialog = new ChoiseAreaDialog(mContext,provice,city,county,true);
					mDialog.setCancelBtnListener(new OnClickListener()
					{

						@Override
						public void onClick(View v) 
						{
							if(mDialog != null)
							{
								mDialog.cancel();
							}
						}
					});
					mDialog.setOkBtnListener(new OnClickListener()
					{

						@Override
						public void onClick(View v) 
						{

							// An incomplete pick keeps the dialog open and leaves the stored area
							// unchanged.
							if (!mDialog.isFullArea()) 
							{
								Toast.makeText(mContext, getString(R.string.choise_full_area), Toast.LENGTH_LONG).show();
							} 
							else 
							{
								provice = mDialog.getProvince();
								city = mDialog.getCity();
								county = mDialog.getCounty();
								
								proviceCode = mDialog.getProvinceCode();
								cityCode = mDialog.getCityCode();
								countyCode = mDialog.getCountyCode();
								// Builds the label as "province city county" with single spaces,
								// the same format setControlValue uses.
								String area = provice;
								area = area + " " + city;
								area = area + " " + county;
								getArea(area);
								
								if(mDialog != null)
								{
									mDialog.cancel();
								}
							}
						}
					});
					mDialog.show();
				}
		    });
		    
		    et_consignee_address = (EditText) findViewById(R.id.et_consignee_address);
		    et_consignee_zip = (EditText) findViewById(R.id.et_consignee_zip);
		    
		    
		    // 监听地址输入的长度
			et_consignee_address.addTextChangedListener(new TextWatcher() {

				// One toast per watcher, so repeated overflows show the same instance again.
				Toast mToast = null;

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					/* 不需要实现 */
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					/* 不需要实现 */
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 处理 输入 与长按输入
					final int nSelStart = et_consignee_address
							.getSelectionStart();
					final int nSelEnd = et_consignee_address.getSelectionEnd();

					// Example: with 200 characters and the caret at the end, typing one more gives
					// length 201 with selection 201..201, so delete(200, 201) removes only the
					// character just before the caret. Long-click is disabled so paste cannot be
					// reached from the text's menu.
					final boolean nOverMaxLength = (s.length() > MAX_CHARACTER_COUNT) ? true
							: false;
					if (nOverMaxLength) {
						et_consignee_address.setLongClickable(false);
						if (mToast == null) {
							mToast = Toast
									.makeText(
											mContext,
											getResources()
													.getText(
															R.string.AddWishActivity_character_count_overflow)
													.toString(),
											Toast.LENGTH_SHORT);
						}
						mToast.show();
						s.delete(nSelStart - 1, nSelEnd);
						// Reapplies the shortened text while keeping the selection state.
						et_consignee_address.setTextKeepState(s);
					} else {
						// At exactly the limit the text stays but the warning shows; below it
						// long-click is enabled again.
						if (s.length() == MAX_CHARACTER_COUNT) {
							et_consignee_address.setLongClickable(false);
							if (mToast == null) {
								mToast = Toast
										.makeText(
												mContext,
												getResources()
														.getText(
																R.string.AddWishActivity_character_count_overflow)
														.toString(),
												Toast.LENGTH_SHORT);
							}
							mToast.show();

						} else {
							et_consignee_address.setLongClickable(true);
						}
					}

				}
			});


	}
	 
	 private void getArea(String area)
	 {
		 tv_address.setText(area);
	 }
	 
	@Override
	protected void onDestroy() 
	{
		// The task is cancelled before the pool is shut down, so no running work is left on it.
		VpAux.destroyView(this);
		stopAllTask();
		threadPool.shutdown();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btn_save:
				doAddBook();
				break;
			case R.id.ll_back:
				finish();
				break;
		    default:
		    	break;
		}
	}
	
	/**
	 * Checks run in this order and stop at the first failure, which shows a toast and returns
	 * false. Whitespace-only input counts as empty. The phone must start with "1" or "0", and the
	 * area label and zip must be non-empty.
	 */
	private boolean isSatisfyCondition()
    {
    	boolean result = false;
		if (et_consignee_name.getText().toString().trim().length() <= 0)
		{
			Toast.makeText(mContext, getString(R.string.consignee_name_not_null), Toast.LENGTH_SHORT).show();
			et_consignee_name.setFocusable(true);
	    } 
		else if (et_consignee_phone.getText().toString().trim().length() <= 0) 
	    {
			Toast.makeText(mContext, getString(R.string.consignee_phone_not_null), Toast.LENGTH_SHORT).show();
			et_consignee_phone.setFocusable(true);
		} 
		else 
		{
			
			Log.i(TAG,"et_consignee_phone = " + et_consignee_phone.getText().toString());
			Log.i(TAG,"et_consignee_phone startwith(1) = " + et_consignee_phone.getText().toString().startsWith("1"));
			if(!et_consignee_phone.getText().toString().startsWith("1"))
			{
				Log.i(TAG,"test = " + et_consignee_phone.getText().toString());
			}
			if (!et_consignee_phone.getText().toString().startsWith("1") && !et_consignee_phone.getText().toString().startsWith("0")) 
			{
				Toast.makeText(mContext, getString(R.string.consignee_phone_not_right), Toast.LENGTH_SHORT).show();
				et_consignee_phone.setFocusable(true);
			} 
			else 
			{
				if (tv_address.getText().toString().trim().length() <= 0) 
				{
					Toast.makeText(mContext, getString(R.string.choise_address_not_null), Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					if (et_consignee_address.getText().toString().trim().length() <= 0) 
					{
						Toast.makeText(mContext, getString(R.string.consignee_address_not_null), Toast.LENGTH_SHORT).show();
						et_consignee_address.setFocusable(true);
					} 
					else 
					{
						if (et_consignee_zip.getText().toString().trim().length() <= 0) 
						{
							Toast.makeText(mContext, getString(R.string.consignee_zip_not_null), Toast.LENGTH_SHORT).show();
							et_consignee_zip.setFocusable(true);
						} 
						else 
						{
							result = true;
						}
					}
				}
			}
		}
		
		return result;
    }
	private void  doAddBook()
	{
		// A new address is sent with an empty id; edit mode sends the id it was opened with.
		String consigneeId = "";
		if(isEdit)
		{
			consigneeId = consignee_id;
		}
		
		// The checkbox is read before validation, so isdefult changes even when validation fails.
		if(cb_defult.isChecked())
		{
			isdefult = 1;
		}
		else
		{
			isdefult = 0;
		}
		
		if(isSatisfyCondition())
		{
			// Fourteen positional values; their order is the only thing tying each value to its
			// meaning in EditBookTask.
			String [] par = new String[]{
					consigneeId,
					pay_username,
					pay_usertel,
					isdefult+"",
					et_consignee_name.getText().toString(),
					et_consignee_phone.getText().toString(),
					provice,
					proviceCode,
					city,
					cityCode,
					county,
					countyCode,
					et_consignee_address.getText().toString(),
					et_consignee_zip.getText().toString(),	
					
			};
			runEditBookTask(par);
		}
	}
	
/**
 * The progress dialog is shown on every call, but a task is started only when none is pending.
 * editBookTask is cleared on codes 192 and 193 and by stopAllTask, so a second tap during a
 * request only shows the dialog.
 */
private void runEditBookTask(String [] par)
	
	{
		ProgressDialogOperate.showProgressDialog(mContext, editHandler);
		if(editBookTask == null)
		{
			editBookTask = new EditBookTask(mContext,editHandler);
			editBookTask.executeOnExecutor(threadPool, par);
		}
	}
	
	private void stopAllTask()
	{
		// Cancels with interruption and clears the field so the next save can create a fresh task.
		if(editBookTask != null)
		{
			editBookTask.cancel(true);
			editBookTask = null;
		}
	}
	
	/**
	 * Built during activity construction, so messages from the task are handled on the thread that
	 * created the activity.
	 */
	Handler editHandler = new Handler()
	{
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg)
		{
			try 
			{
				JSONObject jsonObject = null;
				// msg.obj is parsed as JSON when present; a parse failure goes to the catch block
				// and is handled like a timeout.
				if(msg.obj != null)
				{
					jsonObject = new JSONObject(msg.obj.toString());
				}
				
				switch (msg.what) 
				{
				case 0:		// 网络超时
				{
					 ProgressDialogOperate.dismissProgressDialog();
					 Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					 // Cancels the task and clears the field so the user can save again.
					 stopAllTask();
				}
					break;
				case 192:	// 编辑成功
				{
					 ProgressDialogOperate.dismissProgressDialog();
					 editBookTask = null;
					 
					 if (isEdit)
					 {
						 Toast.makeText(mContext, getString(R.string.book_edit_success), Toast.LENGTH_SHORT).show();
					 } 
					 else
					 {
						 Toast.makeText(mContext, getString(R.string.book_add_succuss), Toast.LENGTH_SHORT).show();
					 }
					 // The "aaaaa" extra picks how the result goes back. With 11111 the activity
					 // returns RESULT_OK, plus the whole response JSON under "address" when
					 // page_from is "CommitOrder". With 22222 it returns code 200 with
					 // Data.consignee_id. Any other value keeps the activity open after the toast.
					 int type = editIntent.getIntExtra("aaaaa", 0);
					 if(type==11111)
					 {
						 Intent data = new Intent();  
					     setResult(RESULT_OK, data);
					     String pageFrom=editIntent.getStringExtra("page_from");
					     if(pageFrom.equals("CommitOrder"))
					     {
							    data.putExtra("address", jsonObject.toString());
						     
					     }
					     finish();
					 }					 
					 else if(type==22222){
						 Intent data = new Intent();  
					     data.putExtra("consignee_id",jsonObject.getJSONObject("Data").getString("consignee_id"));
					     setResult(200, data);  					     
					     finish();
					 }
				}
					break;
				case 193:	// 编辑失败
				{
					 ProgressDialogOperate.dismissProgressDialog();	
					 // Clearing the task lets a later save start a new request.
					 editBookTask = null;
					 
					 if (isEdit)
					 {
						 Toast.makeText(mContext, getString(R.string.book_edit_fail), Toast.LENGTH_SHORT).show();
					 } 
					 else
					 {
						 Toast.makeText(mContext, getString(R.string.book_add_fail), Toast.LENGTH_SHORT).show();
					 }
				}
					break;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				 ProgressDialogOperate.dismissProgressDialog();
				 Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				 stopAllTask();
			}
		}
	};
}
