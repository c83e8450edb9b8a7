/*
 * Shared base for the app's fragments: it turns a server JSON reply into a pass/fail result, shows
 * short messages through one reused toast, fills a common top bar and toolbar, builds and shows a
 * share dialog, clears view drawables, and starts other screens. Every top-bar setter works on the
 * four view fields that initTopView looks up, so initTopView must run on the fragment's root view
 * first. mContext is read by the toast, reply-check, share and goods-detail helpers and starts out
 * null, so it must be assigned before those helpers are used.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.onekeyshare.MySharePlatformView;
import com.jalravex.henanyupinhui.onekeyshare.OnekeyShare;
import com.jalravex.henanyupinhui.task.PublicAsyncTask;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 类BaseFragment.java的实现描述：页面父Fragment
 */
public class BaseFragment extends Fragment implements View.OnClickListener{
	/**
	 * Context for toasts, the share dialog and goods-detail navigation; it is null until assigned,
	 * and none of the helpers here check it.
	 */
	protected Context mContext = null;
	/**
	 * A single toast is kept across calls, so a new message replaces the text of the toast on
	 * screen instead of queuing another one.
	 */
	protected Toast mToast;
	/**
	 * Top-bar views filled by initTopView; each setTopView* method uses them without null checks.
	 */
	protected TextView tv_top_title=null;
	protected ImageButton iv_top_left=null;
	protected TextView tv_right_title=null;		
	protected ImageButton iv_top_right=null;

	@Override
	public void onClick(View v) {

	}

	/*************************
	 *后台数据接口统一处理
	 * @param obj 返回数据
	 * @param datatag 是否判断Data内容
	 * @param showtag 失败时是否提示Message
	 * @return flag true表示返回正常 false表示返回异常
	 ******************************/
	public Boolean handleHttpResult2(Object obj, boolean datatag, boolean showtag) {
		Boolean result = false;
		// Having no reply at all counts as failure, and no message is shown.
		if (obj == null) {
			result = false;
			return result;
		}else
		try {// 返回从服务器返回来的数据
			JSONObject jo = new JSONObject(obj.toString());
			// A reply passes only when ResultCode is "1000" and, if datatag is set, Data is
			// neither the text "null" nor 6 characters or shorter. Because && binds tighter than
			// ||, the Data test is skipped when datatag is false. Example: ResultCode "1000" with
			// Data "[]" fails when datatag is true (length 2) but passes when it is false. Data is
			// still read first, so a reply without a Data key throws and ends up false either way.
			result = jo.getString("ResultCode").equals("1000")
					&& (!jo.getString("Data").equalsIgnoreCase("null") && jo
							.getString("Data").length() > 6 || !datatag);
			// Message is read only for a failed reply when showtag is set; a missing Message key
			// throws here and is also caught below.
			if (!result && showtag) {
				Toast.makeText(mContext, jo.getString("Message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			// Unparseable text or a missing ResultCode or Data key lands here and yields false
			// with no message.
			result = false;
		}
		return result;
	}
	
	/**
	 *  方法说明：显示Toast
	 * @param text 显示文字内容
	 */
    public void showToast(String text) 
    {
        // The first call creates the toast; later calls reuse it with the new text and a reset
        // short duration.
        if (mToast == null) 
        {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            mToast.show();
        }
        else 
        {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }
    
    public void showToast(int resId) 
    {   
    	// The string resource is resolved first, then the same reuse rule as the text overload
    	// applies.
    	String text=getResources().getString(resId);
        if (mToast == null) 
        {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            mToast.show();
        }
        else 
        {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }
	
	/**
	 * View范型findViewById.
	 * @param view
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View view,int id){
		// Unchecked cast: the caller's target type must match the real view class, or a
		// ClassCastException occurs at the assignment.
		return (T) view.findViewById(id);
	}
	
	/**
	 *  方法说明：初始化顶部菜单
	 */
	protected void initTopView(View view){
		// The ids come from the shared top-bar layout; any id that is absent from view leaves its
		// field null.
		tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
		iv_top_left = (ImageButton) view.findViewById(R.id.iv_top_left);
		tv_right_title = (TextView) view.findViewById(R.id.tv_right_title);
		iv_top_right = (ImageButton) view.findViewById(R.id.iv_top_right);
	}
	
	/**
	 *  方法说明：设置顶部Title
	 * @param title
	 */
	protected void setTopViewTitle(CharSequence title){
		tv_top_title.setText(title);
		// Only the title is made visible; the side buttons keep whatever visibility they already
		// had.
		tv_top_title.setVisibility(View.VISIBLE);
	}
	
	/**
	 *  方法说明：设置顶部Title、显示返回按钮
	 * @param title
	 */
	protected void setTopViewTitleBack(CharSequence title){
		tv_top_title.setText(title);
		iv_top_left.setVisibility(View.VISIBLE);
		iv_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 *  方法说明：设置顶部Title、设置分享按钮
	 * @param title
	 * @param shareClickListener 分享按钮监听
	 */
	protected void setTopViewTitleShare(CharSequence title,View.OnClickListener shareClickListener){
		tv_top_title.setText(title);
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setOnClickListener(shareClickListener);
	}
	
	/**
	 *  方法说明：设置顶部Title、隐藏右侧按钮、左侧设置返回按钮
	 * @param title
	 * @param leftResId 返回按钮图标
	 * @param leftClickListener 返回按钮监听
	 */
	protected void setTopViewTitleLeft(CharSequence title,int leftResId,View.OnClickListener leftClickListener){
		tv_top_title.setText(title);
		iv_top_left.setVisibility(View.VISIBLE);
		// The right image button is hidden, but the right text view is left as it is.
		iv_top_right.setVisibility(View.INVISIBLE);
		iv_top_left.setBackgroundResource(leftResId);
		iv_top_left.setOnClickListener(leftClickListener);
	}
	
	/**
	 *  方法说明： 设置顶部Title、隐藏左侧按钮、右侧设置分享按钮
	 * @param title
	 * @param righResId 右侧按钮文字
	 * @param rightClickListener 右侧按钮监听
	 */
	protected void setTopViewTitleRight(CharSequence title,int righResId,View.OnClickListener rightClickListener){
		tv_top_title.setText(title);
		// INVISIBLE keeps the left button's space in the layout, so the title does not shift.
		iv_top_left.setVisibility(View.INVISIBLE);
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setText(righResId);
		tv_right_title.setOnClickListener(rightClickListener);	
	}
	/**
	 *  方法说明： 设置顶部Title、右侧设置分享按钮
	 * @param title
	 * @param righText 右侧按钮文字
	 * @param rightClickListener 右侧按钮监听
	 */
	protected void setTopViewTitleRight(CharSequence title,String righText,View.OnClickListener rightClickListener){
		tv_top_title.setText(title);
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setText(righText);
		tv_right_title.setOnClickListener(rightClickListener);	
	}
	
	/**
	 *  方法说明：设置顶部Title、隐藏左侧按钮、右侧设置图标按钮
	 * @param title
	 * @param rightResId 右侧按钮图标
	 * @param rightClickListener 右侧按钮监听
	 */
	protected void setTopView(CharSequence title,int rightResId,View.OnClickListener rightClickListener){
		// Reuses setTopViewTitleBack to set the title, then hides the left button it just showed,
		// leaving only the right icon button visible and clickable.
		setTopViewTitleBack(title);
		iv_top_left.setVisibility(View.INVISIBLE);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setBackgroundResource(rightResId);
		iv_top_right.setOnClickListener(rightClickListener);
	}
	
	/**
	 *  方法说明：加载右边图标
	 * @param rightResId 图标
	 */

	protected void setRightPic(int rightResId){
		// Only the icon changes; any click listener set earlier on the right button stays in
		// place.
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setBackgroundResource(rightResId);
	}
	
	/** 自定义菜单
	 */
	protected void setTopView(CharSequence title,int leftResId,View.OnClickListener leftClickListener,String righText,View.OnClickListener rightClickListener){
		tv_top_title.setText(title);
		iv_top_left.setVisibility(View.VISIBLE);
		iv_top_left.setBackgroundResource(leftResId);
		iv_top_left.setOnClickListener(leftClickListener);
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setText(righText);
		tv_right_title.setOnClickListener(rightClickListener);	
	}
	
	/**
	 * Same as the text variant, but the right side is the image button; the right text view's
	 * visibility is not touched.
	 */
	protected void setTopView(CharSequence title,int leftResId,View.OnClickListener leftClickListener,int rightResId,View.OnClickListener rightClickListener){
		tv_top_title.setText(title);
		iv_top_left.setVisibility(View.VISIBLE);
		iv_top_left.setBackgroundResource(leftResId);
		iv_top_left.setOnClickListener(leftClickListener);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setBackgroundResource(rightResId);
		iv_top_right.setOnClickListener(rightClickListener);
	}

	/**
	 * 
	 * 方法说明：取消线程
	 * @param task
	 */
	protected void cancelTask(PublicAsyncTask task){
		// cancel(true) may interrupt a running task; a null task is ignored.
		if(task!=null){
			task.cancel(true);
		}
	}
	/**
	 * 
	 * 方法说明：跳转
	 * @param classz
	 */
	public void turnToActivity(Class<?> classz){
    	// Relies on getActivity(), so the fragment must be attached.
    	getActivity().startActivity(new Intent(getActivity(), classz));
    }

	public OnekeyShare setShareParam(String title, String text, String img, String url,
									 MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag,String sid,String pid,
									 String rebates,String integ, String type) {
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);

		oks.setNotification(R.mipmap.ic_launcher, getResources().getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// When flag is set, the body text is left out of the share.
		if (!flag) {
			oks.setText(text);
		}
		oks.setFlag(flag);

		// Null or empty image strings and GIF addresses are skipped, so such shares carry no
		// image.
		if (img != null && !TextUtils.isEmpty(img)&&!img.endsWith(".gif")) {
			oks.setImageUrl(img);
		}
		oks.setUrl(url);
		
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);

		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		// A non-empty product id marks the share as a goods share through the caller tag;
		// otherwise no caller is set.
		if(pid!=null&&!pid.equals("")){
			oks.setCaller("shareAppGoods");
		}
		oks.setShareType(type);
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		return oks;
	}

	/**
	 * Applies the four button-hiding flags and then shows the dialog, so this call comes after
	 * setShareParam has built oks.
	 */
	public void setShareFrameBtnVisibility(OnekeyShare oks,
										   boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
										   boolean isBtnEditHidden, boolean isBtnDelHidden) {
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		oks.show(mContext);
	}
	
	@SuppressLint("NewApi")
	protected void destroyView(View v){
		try {
			if (v != null) {
				Drawable d = v.getBackground();
				if (d != null) {
					// Detaching the callback stops the drawable from keeping a reference back to
					// the view.
					d.setCallback(null);
					// setBackground exists only from API 16, so older devices use
					// setBackgroundDrawable; the NewApi suppression covers this branch.
					if (Build.VERSION.SDK_INT < 16) {
						v.setBackgroundDrawable(null);
					} else {
						v.setBackground(null);
					}
					v.setBackgroundResource(0);
				}
				if (v instanceof ImageView) {
					// An image view also holds a foreground drawable, which is detached and
					// cleared the same way.
					Drawable dw = ((ImageView) v).getDrawable();
					if (dw != null) {
						dw.setCallback(null);
						((ImageView) v).setImageDrawable(null);
						((ImageView) v).setImageResource(0);
					}
				}
				v.destroyDrawingCache();
			}
		} catch (Exception e) {
			// Any failure while clearing is only printed, so callers can run this during teardown
			// without guarding it.
			e.printStackTrace();
		}
	}
	
	/**
	 * 跳转到商品详情
	 * @param id
	 */
	protected void goToGoodsDetail(String id){
		// The goods id travels as the string extra "id"; mContext must already be set.
		Intent intent=new Intent(mContext, GoodsDetailActivity.class);
		intent.putExtra("id", id);
		mContext.startActivity(intent);
	}

	/**
	 * 设置标题栏
	 */
	public void setToolbar(View rootView,CharSequence  titleTxt)
	{

		// Plain-title mode shows the title and hides the search text, the search bar and the cart,
		// the reverse of setToolbarSearch.
		TextView title_txt=(TextView)rootView.findViewById(R.id.tv_top_title);

		title_txt.setVisibility(View.VISIBLE);
		title_txt.setText(titleTxt);

		TextView tv_search_text=(TextView)rootView.findViewById(R.id.tv_search_text);
		tv_search_text.setVisibility(View.GONE);


		RelativeLayout top_search_bar=(RelativeLayout)rootView.findViewById(R.id.top_search_bar);
		top_search_bar.setVisibility(View.GONE);
		View img_cart=rootView.findViewById(R.id.img_cart);
		// INVISIBLE rather than GONE keeps the cart's space in the layout.
		img_cart.setVisibility(View.INVISIBLE);
		 
	}

	/**
	 * 带搜索框的标题
	 */
	public void setToolbarSearch(View rootView,CharSequence  searchTxt, final boolean TAG_SEARCH_ALL)
	{
		TextView title_txt=(TextView)rootView.findViewById(R.id.tv_top_title);
		title_txt.setVisibility(View.GONE);

		TextView tv_search_text=(TextView)rootView.findViewById(R.id.tv_search_text);
		tv_search_text.setVisibility(View.VISIBLE);
		tv_search_text.setText(searchTxt);


		RelativeLayout top_search_bar=(RelativeLayout)rootView.findViewById(R.id.top_search_bar);
		top_search_bar.setVisibility(View.VISIBLE);

		LinearLayout ll_menu=(LinearLayout)rootView.findViewById(R.id.ll_menu);
		ll_menu.setVisibility(View.VISIBLE);
		// The menu opens the settings screen.
		ll_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentSetting = new Intent(getActivity(), MySettingActivity.class);
				startActivity(intentSetting);
			}
		});

		top_search_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SearchActivity.class);
				// The flag is passed on under "tag_search_all"; it is final so the anonymous
				// listener can capture it.
				intent.putExtra("tag_search_all", TAG_SEARCH_ALL);
				getActivity().startActivity(intent);
			}
		});
		
		// Here the cart view is cast to LinearLayout, so the layout must declare img_cart as one;
		// setToolbar only treats it as a View.
		LinearLayout img_cart=(LinearLayout)rootView.findViewById(R.id.img_cart);
		img_cart.setVisibility(View.VISIBLE);
		img_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(),ShoppingActivity.class));
			}
		});

	}
	
	/**
	 * 跳转并传值
	 * @param classz
	 */
	public void turnToActivity(Class<?> classz,List<?> item,int t){
    	Intent intent=new Intent(getActivity(), classz);
    	// The list is cast to Serializable before it goes into the intent, so a list type that is
    	// not serializable throws ClassCastException here.
    	intent.putExtra("tealink_xml",(Serializable)item);
    	// t is passed on under "start_first".
    	intent.putExtra("start_first", t);
    	startActivity(intent);
    }



}
