/*
 * Login screen that checks the typed phone number and password and sends them through
 * LoginAsyncTask. Saved credentials are filled in unless the screen was started with isforgetPwd.
 * A separate preview button fetches a URL with GetPreviewUrlTask and opens it in WebActivity. Both
 * tasks report to one handler keyed by message code. The password field is run through
 * FileUtils.stringFilter as the user types.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.GetPreviewUrlTask;
import com.jalravex.henanyupinhui.task.LoginAsyncTask;
import com.jalravex.henanyupinhui.util.FileUtils;
import com.jalravex.henanyupinhui.util.LoginLogoutAction;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆类
 *
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class LoginActivity extends BaseActivity {
    private final String TAG="LoginActivity";
	private EditText et_username = null;// 手机号
	private EditText et_password = null;
	private TextView btn_forgetpw = null;
	private LoginAsyncTask loginAsyncTask = null;
	private GetPreviewUrlTask getPreviewUrlTask = null;
	private SharedPreferencesHelper sharedPreferencesHelper = null;
    // Values captured at the login tap and passed on to onLoginSuccessFromLoginActivity when
    // message 68 arrives.
    private String username="";
    private String password="";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_login);
		mContext=this;
		sharedPreferencesHelper=SharedPreferencesHelper.getInstance(this);
		initialization();
		// Resizes the window for the soft keyboard so the fields stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	/**
	 * 初始化
	 */
	private void initialization()
	{
		initView();
		boolean isforgetPwd=getIntent().getBooleanExtra("isforgetPwd", false);
		if (!isforgetPwd) {
			initLogin();
		}
	}

	@Override
	public void onBackPressed() {
		// Back exits the application through LoginLogoutAction instead of returning to a previous
		// screen.
		LoginLogoutAction.onExitApplication(this);
	}
	
	/**
	 * 登陆--点击事件
	 * @param view
	 */
	public void login(View view)
	{
		// When ZteUtil.isNewVersion returns false, only the version dialog appears and nothing is
		// sent.
		if(ZteUtil.isNewVersion(this))
		{
		try
		{
			username = et_username.getText().toString();
			password = et_password.getText().toString();			
            // Both fields must be non-blank after trimming, but the untrimmed text is what gets
            // sent.
            if (username != null&& !username.trim().equals("")&&password != null&&!password.trim().equals(""))
			{
				// Only the length is checked; a 10-character entry is rejected, and 11 or more is
				// accepted.
				if (username.length()<11) {
                    ZteUtil.showToast(this,getString(R.string.LoginActivity_num_error),Toast.LENGTH_SHORT);
				} else {
					ProgressDialogOperate.showProgressDialog(this, handler);
					// Task parameters are username, then password.
					String[] par = new String[2];
					par[0] = username;
					par[1] = password;					
							loginAsyncTask = new LoginAsyncTask(LoginActivity.this, handler);
							loginAsyncTask.execute(par);
						}
					
           } else {
			    	ZteUtil.showToast(this,getString(R.string.LoginActivity_login_input),Toast.LENGTH_SHORT);
			    }
			} catch (Exception e){}
		}
		else
		{
			ZteUtil.showNewVersionDialog(this);
		}
	}
	
	/**
	 * 注册--点击事件
	 * @param view
	 */
	public void register(View view)
	{
		// Starts RegActivity2 with login = 1 and closes the login screen.
		Intent intent=new Intent(this, RegActivity2.class);
		intent.putExtra("login", 1);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 忘记密码--点击事件
	 * @param view
	 */
	public void forgetpwd(View view)
	{
		Log.i("LoginActivity", "forgetpwd");
		// Starts RegActivity with login = 4 and closes the login screen.
		Intent intent=new Intent(this, RegActivity.class);
		intent.putExtra("login", 4);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 微官网地址
	 * @param view
	 */
	public void previewold(View view)
	{
		startActivity(new Intent(LoginActivity.this, RoamActivity.class));
	}
	
	/**
     * 预览
     * @param view
     */
    public void preview(View view) {
        // The task's result returns to the handler as message 232.
        ProgressDialogOperate.showProgressDialog(this, handler);
        getPreviewUrlTask = new GetPreviewUrlTask(this, handler);
        getPreviewUrlTask.execute();
    }
    
    private void getPreviewUrlSuccess(JSONObject value) throws JSONException {
        // Opens the URL only if ResultCode is "1000" and Data is neither the text "null" nor 5
        // characters or fewer; otherwise the server's "Message" is shown.
        if (value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null") 
        		&& value.getString("Data").length()>5) {
            String previewUrl = value.getString("Data");
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
            intent.putExtra("url", previewUrl);
            startActivity(intent);
        } else {
            Toast.makeText(this, value.getString("Message"), Toast.LENGTH_SHORT).show();
        }
    }
	
	
	/**
	 * 初始化view
	 */
	private void initView() 
	{
		et_username = (EditText) findViewById(R.id.edit_login_username);
		et_password = (EditText) findViewById(R.id.edit_login_pwd);
		btn_forgetpw = (TextView) findViewById(R.id.btn_forget_pw);
		
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters the whole text. If that changed anything, setText re-enters this
				// watcher, where the text now matches, and the cursor goes to start. For a
				// one-character insertion at position 3, the cursor moves to 4. For a deletion it
				// stays at start.
				String s1 = et_password.getText().toString();
				String s2 = s1;
				s2 = FileUtils.stringFilter(s2);
				if (!s1.equals(s2)) {

					et_password.setText(s2);

					et_password.setSelection(start);
				} else if (start < s1.length() && before <= 0) {// 有字符输入时
					et_password.setSelection(start + 1);

				} else {
					et_password.setSelection(start);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * 填入已保存的账号密码
	 */
	private void initLogin() 
	{
		// Replaces the fields with the saved values and fills each box only when a value is
		// stored.
		this.username = sharedPreferencesHelper.getStringValue(" username");
		this.password = sharedPreferencesHelper.getStringValue(" password");
		if (username != null) {
			et_username.setText(username);
			et_username.setSelection(username.length());
		}
		if (password != null) {
			et_password.setText(password);
			et_password.setSelection(password.length());
		}
	}


	
	// Dismisses the progress dialog, then dispatches. 68 hands the reply and the typed credentials
	// to LoginLogoutAction, and 69 shows the server's "Message". 232 opens the preview, and 0
	// shows the timeout toast. 0, 155 and 232 cancel the login task. Any exception, including a
	// missing body, shows the timeout toast and cancels the login task.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    try {
		        super.handleMessage(msg);
		        ProgressDialogOperate.dismissProgressDialog();
		        JSONObject json = null;
		        if ( msg.obj != null) {
		            json = new JSONObject(msg.obj.toString());
		        }
		        switch (msg.what) {
		            case 68:
		                LoginLogoutAction.onLoginSuccessFromLoginActivity(LoginActivity.this, json, username,password);

                    break;
			            case 69:
			                Toast.makeText(LoginActivity.this, json.getString("Message"),Toast.LENGTH_SHORT).show();
			                break;
			            case 232:
			                getPreviewUrlSuccess(json);
			                stopAllTask();
			                break;
			            case 155:
			                stopAllTask();
			                break;
			            case 0:
			                Toast.makeText(LoginActivity.this,getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			                stopAllTask();
			                break;
		        }
		    } catch(Exception e) {
		        e.printStackTrace();
		        Toast.makeText(LoginActivity.this,getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
		        stopAllTask();
		    }
		}
	};
	// Cancels the login task and clears its reference.
	public void stopAllTask()
	{
		if (loginAsyncTask != null) {
			loginAsyncTask.cancel(true);
			loginAsyncTask = null;
		}
	}
}
