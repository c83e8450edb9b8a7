/*
 * Shows one product's detail page. onCreate reads the intent extras and the stored store id, then
 * starts GetProductByIdTask; its reply comes back through the shared handler and is drawn by
 * handleGetProductInfo into header texts, badges, buy and cart buttons, a gift row and an image
 * pager with dot indicators. When the product's IsYDProduct is "0", getAddress then loads the
 * address book, picks an address and asks getPostage for the freight. The same handler also takes
 * the praise, add-product and address-dialog results, and clears each task field so another
 * request can start. onClick routes every control, and both back paths set the activity result
 * from the addGood, addGoodRet and addPraiseSuc flags.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.task.AddPraiseTask;
import com.jalravex.henanyupinhui.task.AddProductsTask;
import com.jalravex.henanyupinhui.task.GetProductByIdTask;
import com.jalravex.henanyupinhui.util.ChangePriceDialog;
import com.jalravex.henanyupinhui.util.ChooseInfoDialog;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.MyViewPager;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SelectAddressDialog;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.ZteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed for the anonymous Handler field below, which keeps a reference to this
 * activity while tasks post messages to it.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class GoodsDetailActivity extends BaseActivity implements
		OnClickListener {

	// Pages through one EnlargeFragment per image URL in imglist, using fragmentPagerAdp.
	private MyViewPager viewPager;
	// Filled from each Albums entry's original_path. It is created in handleGetProductInfo before
	// the adapter is attached, because the adapter's getCount reads it.
	private List<String> imglist;
	private ImageView imageView;
	// Compared with the product's IsOwnProduct value; on a match the title is indented and tv_own
	// is shown.
	public static final String OWNPRODUCT = "1"; //自营商品标识
	/** 底部小白点图片 */
	private ImageView[] imageViews; 
	
	/** 容器 */
	private LinearLayout viewGroup; 
	/** 监听器 */ 
	private GuidePageChangeListener guidePageChangeListener;

	// The Data object of a successful product reply. It stays null until then; the buy and cart
	// branch of onClick tests for null before using it.
	private JSONObject mJsonObject;
	// Set by getAddress on ResultCode "1000" and indexed by oldPosition, both here and in the
	// address-selection case of the handler.
	private JSONArray addressJsonArray;
	private Button btn_buy;
	private Button btn_cart;
	private TextView tv_getmore;
	private LinearLayout ll_goodpraise;
	private ImageView iv_praise; //点赞图片
	private ImageView img_seven_deal,img_seven_deal_no; //七日退换
	private TextView tv_seven_deal,tv_seven_deal_no;    //七日退换
	private TextView tv_header_praisnum;  //点赞数量
	private TextView tv_freeshipping; //包邮
	private TextView tv_header_price; //价格
	private TextView tv_header_oldprice; //市场价
	private TextView tv_header_rebate; //返利
	private TextView tv_header_stock; //库存 
	private TextView tv_header_sold; //销量
	private TextView tv_gift;
	private LinearLayout ll_gift;
	private TextView tv_gift_line;
	
	private TextView tv_header_title; // 标题
	private TextView tv_top_title;  //顶部标题
	private TextView tv_provider;   //供应商
	private TextView tv_own; //自营
	private LinearLayout ll_addressSelect;
	private TextView tv_address;
	private RelativeLayout ll_address;
	// Non-null while the product request runs; the handler clears it on either result, and
	// stopAllTask cancels it.
	GetProductByIdTask mGetProductByIdTask;
	// Null means no add request is in flight; the iv_add click starts a new one only in that
	// state.
	private AddProductsTask addProductsTask = null;
	// The same null-means-idle rule as addProductsTask guards repeated praise clicks.
	private AddPraiseTask addPraiseTask;
	// Set by a successful praise. When the page was opened with isFromMyShop, going back uses it
	// to refresh MyShopFragment instead of setting a result.
	private boolean addPraiseSuc = false;
	private LinearLayout ll_back;
	private Context mContext;
	private String id;  //商品ID
	// Read from the extras. Hot-sale pages hide the cart button and keep buy disabled unless
	// isStartBuy is also true.
	private Boolean isHotSale = false; //是否热销商品
	private String storeId;   //门店id
	// Postage key built as "productId|skuId|1" with a fixed quantity of one; for id "35" and skuId
	// "88" it becomes "35|88|1".
	private String goodsInfo;
	// Taken from the chosen address's citycode and sent to getPostage.
	private String cityCode; // 市id
	private ImageView iv_share; //分享
	private ImageView iv_add; //加入
	private ImageView iv_tocart;
	// True when the product's IsAdded is 0. It shows the add icon and decides which result the
	// back paths return.
	private boolean addGood = false;
	private boolean addGoodRet = false; /*商品是否添加成功*/
	// Set to the first Skus entry's Id, or to the product Id when Skus is empty.
	private String skuId;
	private Boolean isStartBuy = false;
	// The first delivery type's Freight from getPostage. The own-product share path copies it into
	// the product JSON.
	private String expressPrice; 
	private int activityId;
	// Index into addressJsonArray. It starts at 0 and is updated by the address dialog (msg.arg1)
	// or by a consignee_id match in getAddress.
	private int oldPosition;//记录上次地址
	// Set by onActivityResult. The next getAddress moves the selection to the entry with this
	// consignee_id.
	private String consignee_id;//返回回来的地址id;
	// Holds virtual_type once the product loads. The values 1, 11 and 4 hide the cart button on
	// non-hot-sale pages.
	private int pVirtualType = -1;
    // URL of the first gift only. ll_gift opens it in WebActivity.
    private String giftUrl = null;
	// Read from preferences and handed to the buy dialog only for hot-sale products.
	private String mobile;
	private SharedPreferencesHelper sharedPreferencesHelper;
	// Built on the first successful address load, then refreshed through setAddressJsonArray
	// rather than rebuilt.
	private SelectAddressDialog selectAddressDialog;
	// A copy of IsCanAddCart. A value of 2 disables btn_cart and shows a toast when buy or cart is
	// clicked.
	private int isCanAddCartnum;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		mContext = this;
		// This progress dialog is closed by the handler's result cases or by the finally block in
		// handleGetProductInfo.
		ProgressDialogOperate.showProgressDialog(this);
		// 是否热销产品
		isHotSale = getIntent().getExtras().getBoolean("isHotSale", false);
		// Together with isHotSale, this decides whether btn_buy stays enabled after loading.
		isStartBuy = getIntent().getExtras().getBoolean("isStartBuy", false);
		// Defaults to 0. It is sent as the second task parameter and passed to the buy dialog on
		// hot-sale pages.
		activityId = getIntent().getIntExtra("activityId", 0);
		// Runs after isHotSale is read, because initview hides the cart button for hot-sale
		// products.
		initview();
		// 门店id
		getStoreID();
		// 获取商品id
		id = getIntent().getExtras().getString("id", "");
		// Must follow the id read, since the task parameters are built from id.
		runGetProductByIdTask();
	}

	// 获取商品详细信息
	private void runGetProductByIdTask() {
		mGetProductByIdTask = new GetProductByIdTask(mContext, handler);
		// The task takes the product id and then activityId as a string, e.g. {"35", "0"}.
		String params[] = { id, String.valueOf(activityId) };
		mGetProductByIdTask.execute(params);
	}

	// Created while the activity is constructed on the main thread, so it is bound to the main
	// looper and every case can touch views directly. msg.what tells which request or dialog
	// posted the message.
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			try {
				// Parses msg.obj. When it carries a non-empty Data value other than the text
				// "null", jsonObject is replaced by that inner object; otherwise it stays the
				// outer reply. For example, {"Data":{"curCount":"5"},"Message":"ok"} leaves
				// jsonObject as {"curCount":"5"}.
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.has("Data") && !jsonObject.getString("Data").equals("null") && jsonObject.getString("Data").length() > 0) {
						jsonObject = new JSONObject(jsonObject.getString("Data"));
					}
				}
				switch (msg.what) {
				// 获取商品详情成功
				case 122:
					mGetProductByIdTask = null;
					Log.i("test", "mJsonObject:GET_PRODUCT_SUCCESS");
					// The raw reply is reparsed rather than the unwrapped one, because
					// handleGetProductInfo checks ResultCode and Data itself.
					handleGetProductInfo(new JSONObject(msg.obj.toString()));
					break;

				// 获取商品信息失败
				case 123:
					mGetProductByIdTask = null;
					Log.i("test", "mJsonObject:GET_PRODUCT_FAIL");
					Toast.makeText(mContext,getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					ProgressDialogOperate.dismissProgressDialog();
					break;
					
				// 点赞成功
				case 213:
					addPraiseSuc = true;
					addPraiseTask = null;
					// Message is read from the raw reply, while the new praise count comes from
					// the unwrapped Data object.
					Toast.makeText(mContext, new JSONObject(msg.obj.toString()).getString("Message"), Toast.LENGTH_SHORT).show();
					tv_header_praisnum.setText(jsonObject.getString("curCount"));
					iv_praise.setBackgroundResource(R.mipmap.img_praise);
					ProgressDialogOperate.dismissProgressDialog();
					break;
					
				// 点赞失败
				case 214:
					addPraiseTask = null;
					Toast.makeText(mContext, new JSONObject(msg.obj.toString()).getString("Message"), Toast.LENGTH_SHORT).show();
					ProgressDialogOperate.dismissProgressDialog();
					break;
					
				// 加入商品成功
				case 124:
					addProductsTask = null;
					addGoodRet = true;
					// Marks the recommend and shop lists for a refresh, then swaps the add icon
					// for the share icon.
					RecommendFragment.setRefreshRecommendGoods();
					MyShopFragment.setRefreshGoods();
					iv_share.setVisibility(View.VISIBLE);
					iv_add.setVisibility(View.GONE);
					Toast.makeText(GoodsDetailActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					ProgressDialogOperate.dismissProgressDialog();
					break;

				// 加入商品失败
				case 125:
					addProductsTask = null;
					Toast.makeText(GoodsDetailActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					ProgressDialogOperate.dismissProgressDialog();
					break;
					
				// Cancels every running task and closes the progress dialog without a toast.
				case 155:
					stopAllTask();
					ProgressDialogOperate.dismissProgressDialog();
					break;
				// 加入购物车成功
				case 217:
					addProductsTask = null;
					addGoodRet = true;
					RecommendFragment.setRefreshRecommendGoods();
					MyShopFragment.setRefreshGoods();
					iv_share.setVisibility(View.VISIBLE);
					iv_add.setVisibility(View.GONE);
					ProgressDialogOperate.dismissProgressDialog();
					break;
					
				case 0:
					stopAllTask();
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext,getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
					
				// 选择了收货地址
				case 1115:
					// jsonObject here is the address the dialog picked. When provice or
					// deliveryAddress is missing, a prompt is shown and the freight is set to
					// zero.
					if(jsonObject.has("provice") && jsonObject.has("deliveryAddress")){
                     	tv_address.setText("送至："+jsonObject.getString("provice")+jsonObject.getString("city")+jsonObject.getString("deliveryArea")+jsonObject.getString("deliveryAddress"));
					}else{
						tv_address.setText("送至：请完善收货地址");
						tv_header_oldprice.setText("运费:"+String.format(mContext.getResources().getString(R.string.money_unit1),"0"));
					}
					// msg.arg1 is the picked index. Storing it lets the next getAddress and the
					// dialog start from that entry before its citycode is looked up.
					oldPosition = msg.arg1;
				    cityCode = addressJsonArray.getJSONObject(oldPosition).getString("citycode");
				    // Rebuilds the postage key with quantity one, then asks for the freight of the
				    // new city.
				    goodsInfo = id+"|"+skuId+"|1";
					getPostage();
					break;
				}
			} catch (JSONException e) {
				// A JSONException in any case cancels every running task.
				stopAllTask();
				e.printStackTrace();
			}
		};
	};

    // Cancels each running task with interruption and nulls its field, so each guard in onClick
    // lets a new request start afterwards.
    protected void stopAllTask() {
    	if (mGetProductByIdTask != null) {
    		mGetProductByIdTask.cancel(true);
    		mGetProductByIdTask = null;
    	}
    	
    	if (addPraiseTask != null) {
    		addPraiseTask.cancel(true);
    		addPraiseTask= null;
		}
    	
    	if (addProductsTask!= null) {
			addProductsTask.cancel(true);
			addProductsTask= null;
		}
	}

	/**
	 * 获取详细信息后处理逻辑
	 * 
	 * @param jsonObject
	 */
	private void handleGetProductInfo(JSONObject jsonObject) {
		Log.i("test", "mJsonObject=jsonObject=="+jsonObject);
		// Any missing or mistyped key throws a JSONException. The catch logs it and rendering
		// stops at that point, and the finally block closes the progress dialog in every case.
		try {
			// Any ResultCode other than "1000", or an empty Data, counts as an unlisted product.
			// The dialog cannot be cancelled, and its only button finishes the activity.
			if (!jsonObject.getString("ResultCode").equals("1000") || (jsonObject.getString("Data") == null || TextUtils.isEmpty(jsonObject.getString("Data")))) {
				ProgressDialogOperate.dismissProgressDialog();
				new AlertDialog.Builder(mContext)
				.setCancelable(false)
				.setMessage("商品已下架")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GoodsDetailActivity.this.finish();
					}
				})
				.show();
				Log.i("test", "return===============return");
				return;
			}

			mJsonObject = jsonObject.getJSONObject("Data");
			JSONArray skus = mJsonObject.getJSONArray("Skus");
			// "1" shows the free-shipping icon and text, and any other value hides them. When the
			// key is absent, the layout's defaults stay.
			if(mJsonObject.has("IsYDProduct")){
				String IsYDProduct = mJsonObject.getString("IsYDProduct");
				Log.i("test", "IsYDProduct==" +IsYDProduct);
				if(IsYDProduct.equals("1")){
					iv_freeshipping.setVisibility(View.VISIBLE);
					tv_freeshipping.setVisibility(View.VISIBLE);
				}else{
					iv_freeshipping.setVisibility(View.GONE);
					tv_freeshipping.setVisibility(View.GONE);
				}
			}
			// A product with SKUs uses the first SKU's Id; a product without them uses its own Id,
			// e.g. empty Skus with Id "35" gives skuId "35".
			if (skus.length() > 0) {
				// 规格产品，取sku的id为skuid
				skuId = skus.getJSONObject(0).getString("Id");
			}else{
				// 单规格产品，取productid
				skuId = mJsonObject.getString("Id");
			}
			Log.i("test", "skuId=="+skuId);
			Log.i("test", "mJsonObject=="+mJsonObject);
			// Checks for the key in the JSON text before calling getInt, because getInt throws
			// when the key is absent.
			if (mJsonObject.toString().contains("IsVirtualProduct") && mJsonObject.getInt("IsVirtualProduct") == 1) {
				btn_buy.setText(getString(R.string.ChooseInfoDialog_handle_now));
			}
			if(mJsonObject.has("IsOwnProduct")||mJsonObject.has("IsYDProduct")){
				// optString keeps the field's previous value when a key is absent.
				isOwnProduct = mJsonObject.optString("IsOwnProduct", isOwnProduct);
				IsYDProduct = mJsonObject.optString("IsYDProduct", IsYDProduct);
			}
			Log.i("test", "isOwnProduct==判断显示隐藏="+isOwnProduct);
			    // "1" prefixes six spaces to the title and shows tv_own, and "0" hides tv_own. Any
			    // other value leaves both as they were.
			    if(OWNPRODUCT.equals(isOwnProduct)){  
				tv_header_title.setText("      "+mJsonObject.getString("ProductName"));
				tv_own.setVisibility(View.VISIBLE);
			}else if("0".equals(isOwnProduct)){
				tv_own.setVisibility(View.GONE);
				tv_header_title.setText(mJsonObject.getString("ProductName"));
			}
			 // When IsYDProduct is "0", tv_header_oldprice later shows the freight and the address
			 // lookup starts. Otherwise the same view shows the struck-through market price.
			 if("0".equals(IsYDProduct)){
    		    tv_header_oldprice.setVisibility(View.VISIBLE);
				ll_address.setVisibility(View.VISIBLE);
				getAddress();
			}else{
				ll_address.setVisibility(View.GONE);
				//显示市场价
				SpannableString ss = new SpannableString(getString(R.string.GoodsDetailActivity_oldprice) + mJsonObject.getString("MarketPrice"));
				// The strike starts at character index 4, so the first four characters of the
				// label resource are never struck through.
				ss.setSpan(new StrikethroughSpan(), 4, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_header_oldprice.setText(ss);
			}
			//点赞图标  若为0则未点赞      否则点赞
			 String praisnum = mJsonObject.getString("Superb");
				// A Superb count of "0" shows the not-yet-praised icon, and any other value shows
				// the praised icon.
				if(praisnum.equals("0")){
					iv_praise.setBackgroundResource(R.mipmap.ic_wish_praise);
				}else{
					iv_praise.setBackgroundResource(R.mipmap.img_praise);
				}
			tv_header_praisnum.setText(mJsonObject.getString("Superb")); //点赞数量
			tv_header_price.setText(getString(R.string.common_money_unit)+ mJsonObject.getString("PriceRange")); //商品价格
			// JgName is placed between two grey text runs, in red, and then rendered as HTML.
			tv_provider.setText(Html.fromHtml("<font color=#666666>由</font> <font color=#FF3F3F>"+mJsonObject.getString("JgName")+"</font> <font color=#666666>供货并提供售后服务</font> "));
			//如果hideRebate非零,门店端不参与返利相关的显示
			if (!ZteUtil.isClerk(mContext) && !Contents.hideRebate) {
				tv_header_rebate.setVisibility(View.VISIBLE);
			} else {
				tv_header_rebate.setVisibility(View.GONE);
			}
			
			//返利优先显示规格内返利范围
			if (TextUtils.isEmpty(mJsonObject.getString("Sku_pricerange")) || "null".equals(mJsonObject.getString("Sku_pricerange"))) {
				tv_header_rebate.setText(getString(R.string.GoodsDetailActivity_rebate)+ mJsonObject.getString("Rebates"));
			} else {
				Log.i("Sku_pricerange", "Sku_pricerange = " + mJsonObject.getString("Sku_pricerange").toString());
				tv_header_rebate.setText(getString(R.string.GoodsDetailActivity_rebate)+ mJsonObject.getString("Sku_pricerange"));
			}
			tv_header_stock.setText(getString(R.string.GoodsDetailActivity_stock)+ mJsonObject.getString("Stock")); //库存
			tv_header_sold.setText(getString(R.string.GoodsDetailActivity_sales)+ mJsonObject.getString("Sales")); //销量
			
			// Stock is compared as text, so only the exact string "0" disables both buttons, greys
			// out buy and relabels it.
			if (mJsonObject.getString("Stock").equals("0")) {
				btn_buy.setEnabled(false);
				// 售光时设置单个按钮背景
				btn_buy.setBackground(getResources().getDrawable(R.drawable.bg_solid_gray));
				btn_buy.setText("已卖光");
				btn_cart.setEnabled(false);
			}else{
				btn_buy.setEnabled(true);
				btn_cart.setEnabled(true);
			}
			
			pVirtualType =  mJsonObject.getInt("virtual_type");
			boolean isAggrement = false;
			//门店端审核协议不能加入购物车
			if(pVirtualType == 1 || pVirtualType == 11 || pVirtualType == 4){
				isAggrement = true;
			}else{
				isAggrement = false;
			}
			JSONArray giftJsonArray = mJsonObject.getJSONArray("Gifts");
			// ReturnMoney7day 0 shows the "no seven-day return" icon pair, and any other value
			// shows the other pair.
			if(mJsonObject.getInt("ReturnMoney7day") == 0){
				img_seven_deal.setVisibility(View.GONE);
				tv_seven_deal.setVisibility(View.GONE);
				img_seven_deal_no.setVisibility(View.VISIBLE);
				tv_seven_deal_no.setVisibility(View.VISIBLE);
			}else{
				img_seven_deal.setVisibility(View.VISIBLE);
				tv_seven_deal.setVisibility(View.VISIBLE);
				img_seven_deal_no.setVisibility(View.GONE);
				tv_seven_deal_no.setVisibility(View.GONE);
			}
			
			// Gift names are joined with a newline and four tabs, so gifts A and B give the label
			// followed by "A\n\t\t\t\tB".
			if (giftJsonArray.length() > 0) {
				ll_gift.setVisibility(View.VISIBLE);
				tv_gift_line.setVisibility(View.VISIBLE);
				StringBuilder giftString = new StringBuilder();
			
				giftString.append(getString(R.string.GoodsDetailActivity_gift));
				 // g固定取第一个作为赠品页面,多个不取了
				giftUrl = giftJsonArray.getJSONObject(0).getString("GifUrl");
				
				for (int i = 0; i < giftJsonArray.length(); i++) {
					JSONObject giftJsonObject = giftJsonArray.getJSONObject(i);
					giftString.append(giftJsonObject.get("ProductName"));
					if (i != giftJsonArray.length() - 1) {
						giftString.append("\n\t\t\t\t");
					}
				}
				tv_gift.setText(giftString.toString());
			} else {
				ll_gift.setVisibility(View.GONE);
				tv_gift_line.setVisibility(View.GONE);
			}

			JSONArray path = mJsonObject.getJSONArray("Albums");
			int IsAdded = mJsonObject.getInt("IsAdded");
			int isCanAddCart = mJsonObject.getInt("IsCanAddCart");
			// Hot-sale pages skip this block because initview already set up their cart and share
			// controls.
			if (!isHotSale) {
				if (IsAdded == 0) {
					iv_share.setVisibility(View.GONE);
					iv_add.setVisibility(View.VISIBLE);
					addGood = true;
					btn_cart.setVisibility(View.VISIBLE);
				} else {
					iv_share.setVisibility(View.VISIBLE);
					iv_add.setVisibility(View.GONE);
					addGood = false;
					btn_cart.setVisibility(View.VISIBLE);
				}
				
				// Overrides the cart visibility set just above: agreement products never show the
				// cart button.
				if (isAggrement) {
					btn_cart.setVisibility(View.GONE);
				} else {
					btn_cart.setVisibility(View.VISIBLE);
				}
			}

			// The list is created once and then appended to, so the pager's getCount counts every
			// URL added.
			if (imglist == null) {
				imglist = new ArrayList<String>();
			}
			
			for (int i = 0; i < path.length(); i++) {
				String filepath = path.getJSONObject(i).getString("original_path");
				imglist.add(filepath);
			}

			// The adapter is attached after imglist is filled, because getCount reads it.
			viewPager.setAdapter(fragmentPagerAdp);
			int mpage = path.length();
			//将点点加入到ViewGroup中  
            imageViews = new ImageView[mpage];  
            // LinearLayout.LayoutParams sizes are in pixels, so each dot is 12 by 12 px with 5 px
            // side margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
            layoutParams.setMargins(5, 0, 5, 0);
            for (int i = 0; i < mpage; i++) {  
                imageView = new ImageView(mContext);  
                imageView.setLayoutParams(layoutParams);  
                imageViews[i] = imageView;  
                // The first dot gets no background here; the onPageSelected(0) call below gives it
                // the selected image.
                if (i != 0) {  
                    imageViews[i].setBackgroundResource(R.mipmap.page_indicator);  
                }  
                viewGroup.addView(imageViews[i]);  
            }  
              
            //设置ViewPager的滑动监听，主要是设置点点的背景  
            guidePageChangeListener = new GuidePageChangeListener(imageViews);
            viewPager.setOnPageChangeListener(guidePageChangeListener);  
            //把ViewPager设置为默认选中第一张图片  
            guidePageChangeListener.onPageSelected(0);
			
			// Hot-sale products not yet opened for buying keep btn_buy disabled and restyled.
			if (isHotSale && !isStartBuy) {
				btn_buy.setEnabled(false);
				btn_buy.setBackgroundColor(getResources().getColor(
								R.color.Recommend_background));
				btn_buy.setTextColor(Color.BLACK);
			}
			
			Log.i("goods", "Groups = " + mJsonObject.getString("Groups"));
			// The Groups check and the IsCanAddCart check below run after the earlier cart-button
			// choices. The IsCanAddCart check runs last and shows the button only where no earlier
			// rule hid it.
			if (!TextUtils.isEmpty(mJsonObject.getString("Groups"))) {
				btn_cart.setVisibility(View.GONE);
			}
			// IsCanAddCart 为 1 时隐藏加入购物车按钮
			if(mJsonObject.getInt("IsCanAddCart") == 1){
				Log.i("test", "isCanAddCart===::"+ isCanAddCart);
				btn_cart.setVisibility(View.GONE);
			}else if (!isHotSale && !isAggrement && TextUtils.isEmpty(mJsonObject.getString("Groups"))) {
				btn_cart.setVisibility(View.VISIBLE);
			}
			// Kept for onClick, where a value of 2 blocks the cart.
			isCanAddCartnum = mJsonObject.getInt("IsCanAddCart");
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			ProgressDialogOperate.dismissProgressDialog();
		}
		
	}

	// Looks up every view and registers this activity as the click listener. It must run after
	// isHotSale is read and before any product data arrives.
	private void initview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(getString(R.string.myshop_product_info));
		ll_goodpraise = (LinearLayout) findViewById(R.id.ll_goodpraise);
		ll_goodpraise.setOnClickListener(this);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		btn_cart = (Button) findViewById(R.id.btn_cart);
		btn_cart.setOnClickListener(this);
		tv_getmore = (TextView) findViewById(R.id.tv_getmore);
		tv_getmore.setOnClickListener(this);
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		img_seven_deal = (ImageView) findViewById(R.id.img_seven_deal);
		tv_seven_deal = (TextView) findViewById(R.id.tv_seven_deal);
		img_seven_deal_no = (ImageView) findViewById(R.id.img_seven_deal_no);
		tv_seven_deal_no = (TextView) findViewById(R.id.tv_seven_deal_no);
		tv_header_praisnum = (TextView) findViewById(R.id.tv_header_praisnum);
		iv_freeshipping = (ImageView) findViewById(R.id.iv_freeshipping);
		tv_freeshipping = (TextView) findViewById(R.id.tv_freeshipping);
		tv_header_price = (TextView) findViewById(R.id.tv_header_price);
		tv_header_oldprice = (TextView) findViewById(R.id.tv_header_oldprice);
		tv_header_rebate = (TextView) findViewById(R.id.tv_header_rebate);
		tv_header_stock = (TextView) findViewById(R.id.tv_header_stock);
		tv_header_sold = (TextView) findViewById(R.id.tv_header_sold);
		tv_gift = (TextView) findViewById(R.id.tv_gift);
		ll_gift = (LinearLayout) findViewById(R.id.ll_gift);
		ll_address = (RelativeLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		ll_gift.setOnClickListener(this);
		tv_gift_line = (TextView) findViewById(R.id.tv_gift_line);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_own = (TextView) findViewById(R.id.tv_own);
		tv_provider = (TextView) findViewById(R.id.tv_provider);
		tv_address = (TextView) findViewById(R.id.tv_address);
		ll_addressSelect  = (LinearLayout) findViewById(R.id.ll_addressSelect);
		ll_addressSelect.setOnClickListener(this);
		viewPager = (MyViewPager) findViewById(R.id.vp_gooddetail); //商品图片
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_tocart = (ImageView) findViewById(R.id.iv_tocart);
		iv_tocart.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		// 是热销产品隐藏ib_cart，显示share按钮
		if (isHotSale) {
			btn_cart.setVisibility(View.GONE);
			iv_share.setVisibility(View.VISIBLE);
		}
        // Shows the progress dialog again after the view setup.
        ProgressDialogOperate.showProgressDialog(this);
	}

	@Override
	public void onBackPressed() {
		// Opened from the shop with a praise made: only a refresh flag is set, and no result.
		// Otherwise, when addGood is true, RESULT_OK with add_goods_id is returned only after a
		// successful add, and nothing is set if the add did not happen. In every other case a
		// plain RESULT_OK is returned.
		if (getIntent().getBooleanExtra("isFromMyShop", false) && addPraiseSuc) {
			MyShopFragment.setRefreshGoods();
			addPraiseSuc = false;
		} else if (addGood) {
			if (addGoodRet) {
				Intent intent = new Intent();
				intent.putExtra("add_goods_id", id);
				setResult(Activity.RESULT_OK, intent);
			}
		}else{
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
		}
		
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tocart:
			Intent buyIntent = new Intent();
			buyIntent.setClass(mContext, ShoppingActivity.class);
			startActivity(buyIntent);
			break;
		case R.id.iv_share:
			onShareGoods();
			break;
		case R.id.iv_add:
			// Starting an add needs addGood and no add request already in flight, so double taps
			// send one request.
			if (addGood && addProductsTask == null) {
				ProgressDialogOperate.showProgressDialog(this, handler);
				addProductsTask = new AddProductsTask(this, handler);
				String params[] = { id };
				addProductsTask.execute(params);
			}
			break;
		case R.id.btn_cart:
		case R.id.btn_buy:
			// A gift that fails checkGiftStatus blocks both buttons before any stock check.
			if(!checkGiftStatus()){
				Toast.makeText(mContext, getString(R.string.GoodsDetailActivity_gift_cant_buy), Toast.LENGTH_SHORT).show();
				return;
			}
			// Disables btn_cart and shows the toast, then continues to the dialog step.
			if (isCanAddCartnum == 2) {
				btn_cart.setEnabled(false);
				Toast.makeText(mContext, getString(R.string.GoodsDetailActivity_gift_cant_buy), Toast.LENGTH_SHORT).show();
			}
			 try {
				 if (mJsonObject != null && !mJsonObject.getString("Stock").equals("0")) {
					 // The clicked button's own text is passed as the dialog's mode label, so one
					 // dialog serves both buy and cart. The last argument is true only while the
					 // product could be added but has not been.
					 ChooseInfoDialog mDialog = new ChooseInfoDialog(mContext, handler, ((TextView) v).getText().toString().trim(), storeId, mJsonObject.toString(), isHotSale, addGood && !addGoodRet);
					 if (isHotSale) {
						 mDialog.setActivityParam(activityId, mobile);
					 }
					 Window window = mDialog.getWindow();
					 window.setGravity(Gravity.BOTTOM);
					 window.setWindowAnimations(R.style.ChooseInfoDialog);
					 mDialog.show();
					 // The dialog width is set to the full display width in pixels, after show().
					 WindowManager windowManager = getWindowManager();
					 Display display = windowManager.getDefaultDisplay();
					 WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
					 lp.width = display.getWidth();
					 mDialog.getWindow().setAttributes(lp);
				 } else {
					 if (mJsonObject != null) {
						 Toast.makeText(mContext, getString(R.string.GoodsDetailActivity_saled_all), Toast.LENGTH_SHORT).show();
					 }
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			break;
			case R.id.ll_address://地址
			case R.id.ll_addressSelect:
				// With addresses loaded, the selection dialog opens; otherwise addAddress is
				// called. Both need the dialog that a successful getAddress creates.
				if (addressJsonArray != null && addressJsonArray.length() > 0) {
					Log.i("test", "selectAddressDialog1----"+selectAddressDialog);
					if (selectAddressDialog != null) {
						Log.i("test", "selectAddressDialog2----"+selectAddressDialog);
						selectAddressDialog.show();
					}
				} else {
					if (selectAddressDialog != null) {
						selectAddressDialog.addAddress();
					}
				}
				break;
		case R.id.ll_back:
			// Same result rules as onBackPressed.
			if (getIntent().getBooleanExtra("isFromMyShop", false) && addPraiseSuc) {
				MyShopFragment.setRefreshGoods();
				addPraiseSuc = false;
			} else if (addGood) {
				if (addGoodRet) {
					Intent intent = new Intent();
					intent.putExtra("add_goods_id", id);
					setResult(Activity.RESULT_OK, intent);
				}
			}else{
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
			}
			// Finishes directly rather than through onBackPressed, which is why its result rules
			// are repeated here.
			finish();
			break;

		case R.id.ll_goodpraise://点赞
			// One praise request at a time; the progress dialog is shown only if it is not already
			// visible.
			if (addPraiseTask == null) {
				if (!ProgressDialogOperate.isShowing()) {
					ProgressDialogOperate.showProgressDialog(mContext, handler);
				}
				addPraiseTask = new AddPraiseTask(mContext, handler);
				String params[] = { id };
				addPraiseTask.execute(params);
			}
			break;

		case R.id.ll_gift: // 赠品
			Intent webIntent = new Intent();
			webIntent.setClass(mContext, WebActivity.class);
			// giftUrl is null when there are no gifts, but ll_gift is hidden then.
			webIntent.putExtra("url", giftUrl);
			startActivity(webIntent);
			break;

		case R.id.tv_getmore:
			try {
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				// Opens the product's Url in WebActivity; a missing key or null product JSON is
				// caught and logged.
				intent.putExtra("url", mJsonObject.getString("Url"));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 *获取地址
	 */
	private void getAddress() {
      // Only ResultCode "1000" replaces addressJsonArray and updates the dialog; other codes just
      // close the progress dialog.
      VolleyHelper.post("/StoreServer/Store/GainBook","/StoreServer/Store/GainBook",new VolleyHelper.VolleyResponse() {
			
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("ResultCode").equals("1000")) {
						addressJsonArray = json.getJSONArray("Data");
						// 设置默认位置
						if(addressJsonArray.length()>0){
							Log.i("test", "addressJsonArray=="+String.valueOf(addressJsonArray));
						// Shows the entry at oldPosition first and requests its postage. A later
						// consignee_id match replaces the text, cityCode and oldPosition.
						JSONObject jsonObject = addressJsonArray.getJSONObject(oldPosition);
						cityCode = jsonObject.getString("citycode");
						goodsInfo = id+"|"+skuId+"|1";
						getPostage();
						tv_address
								.setText("送至："
										+ jsonObject.getString("provice") + " "
										+ jsonObject.getString("city") + " "
										+ jsonObject.getString("deliveryArea")
										+ " "
										+ jsonObject
												.getString("deliveryAddress"));
						// 返回的地址
						if (!TextUtils.isEmpty(consignee_id)) {
							// The comparison ignores case, and the first match wins.
							for (int i = 0; i < addressJsonArray.length(); i++) {
								if (addressJsonArray.getJSONObject(i)
										.getString("consignee_id")
										.equalsIgnoreCase(consignee_id)) {
									jsonObject = addressJsonArray.getJSONObject(i);
									oldPosition = i;
									cityCode = jsonObject.getString("citycode");
									tv_address
											.setText("送至："
													+ jsonObject.getString("provice")
													+ " "
													+ jsonObject.getString("city")
													+ " "
													+ jsonObject.getString("deliveryArea")
													+ " "
													+ jsonObject.getString("deliveryAddress"));
									break;
								}
							}

						}
						}else{
							// An empty address book sets the freight to zero, and the dialog is
							// still built so addAddress can be reached.
							tv_header_oldprice.setText("运费:"+String.format(mContext.getResources().getString(R.string.money_unit1),"0"));
						}
						// Creates the dialog on the first load and afterwards only refreshes its
						// data and starting position.
						if (selectAddressDialog == null) {
							Log.i("test", "zoulma----我走了这里-----构造---");
							selectAddressDialog = new SelectAddressDialog(GoodsDetailActivity.this, addressJsonArray, handler, oldPosition);
						} else {
							selectAddressDialog.setAddressJsonArray(addressJsonArray, oldPosition);
						}
					}
					ProgressDialogOperate.dismissProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				// A failed request closes the progress dialog and shows the timeout toast.
				ProgressDialogOperate.dismissProgressDialog();
				showToast(getString(R.string.common_network_timeout));
			}
		});
		
	}
	
	/**
	 *获取运费
	 */
	private void getPostage() {
		// The server gets the city code and the "productId|skuId|qty" key that the address steps
		// set before this call.
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("citycode",cityCode);
		params.put("pId_skuId_qty",goodsInfo);
		VolleyHelper.post("/ProductServer/Product/GainDeliveryOptions","/ProductServer/Product/GainDeliveryOptions",params,new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject json = new JSONObject(result);
					Log.i("test", "getPostage+json==" +json);
					if (json.getString("ResultCode").equals("1000")) {
						JSONArray jsonArray = json.getJSONArray("Data");
						if(jsonArray.length()>0){
						  // Uses the first delivery option's first delivery type. An empty Data
						  // array, a ResultCode other than "1000" or a parse error all show a
						  // freight of zero.
						  JSONObject jsonObject = jsonArray.getJSONObject(0).getJSONArray("DeliveryTypes").getJSONObject(0);
						  expressPrice = jsonObject.getString("Freight");
						  // money_unit1 is a format string filled with the Freight text, prefixed
						  // by the freight label.
						  tv_header_oldprice.setText("运费:"+String.format(mContext.getResources().getString(R.string.money_unit1),expressPrice));
						}else{
							tv_header_oldprice.setText("运费:"+String.format(mContext.getResources().getString(R.string.money_unit1),"0"));
						}
					}else{
						
						tv_header_oldprice.setText("运费:"+String.format(mContext.getResources().getString(R.string.money_unit1),"0"));
					}
					ProgressDialogOperate.dismissProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					tv_header_oldprice.setText("运费:"+String.format(mContext.getResources().getString(R.string.money_unit1),"0"));
				}
			}
			
			@Override
			public void onFailed(String error) {
				ProgressDialogOperate.dismissProgressDialog();
				showToast(getString(R.string.common_network_timeout));
			}
		});
	}
    // Empty until a product loads; the title and share logic act only on "1" or "0".
    private String isOwnProduct ="";  //是否自营
	// Empty means neither free-shipping branch runs and the address row stays hidden.
	private String IsYDProduct="";
    private ImageView iv_freeshipping;  //包邮

	// Returns false if any gift has Is_sys "0" or status "1", e.g. one gift with status "1" blocks
	// buying. A JSON error returns whatever was found up to that point.
	private boolean checkGiftStatus() {
		boolean isCanBuy = true;
        try {
        		JSONArray giftArray = mJsonObject.getJSONArray("Gifts");
        		for (int i = 0; i < giftArray.length(); i++) {
        			JSONObject tem = giftArray.getJSONObject(i);
        			if ("0".equals(tem.getString("Is_sys")) || "1".equals(tem.getString("status"))) {
        				isCanBuy = false;
        			}
        		}
        } catch (JSONException e) {
			e.printStackTrace();
		}
		return isCanBuy;
	}

	private void onShareGoods() {
		try {
            // Re-reads IsOwnProduct. "1" takes the overload that also carries the freight.
            if(mJsonObject.has("IsOwnProduct")){
    			isOwnProduct = mJsonObject.getString("IsOwnProduct");
            }
			if("1".equals(isOwnProduct)){  //为自营
			openChangePriceDialog(mJsonObject,isOwnProduct);
			}else{
			openChangePriceDialog(mJsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openChangePriceDialog(JSONObject jo) {
		final ChangePriceDialog mdialog = new ChangePriceDialog(mContext, jo);
		mdialog.setGiveupOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mdialog.cancel();
			}
		});
		// Clerks, or builds with hideRebate set, skip the price dialog and share right away.
		if (ZteUtil.isClerk(mContext) || Contents.hideRebate) {
			mdialog.onShareGoods();
		} else {
			mdialog.show();
		}
	}
	/**自营传多一个参数**/
	private void openChangePriceDialog(JSONObject jo,String isOwnProduct) {
		try {  //把运费存在json
			// Writes expressPrice into the passed object, which from onShareGoods is mJsonObject
			// itself. This overload always shows the dialog, whoever the user is.
			jo.put("expressPrice", expressPrice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final ChangePriceDialog mdialog = new ChangePriceDialog(mContext, jo,isOwnProduct);
		mdialog.setGiveupOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mdialog.cancel();
			}
		});
		mdialog.show();
	}

	// Must run before any buy dialog opens, since storeId and mobile are passed to it.
	private void getStoreID() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		storeId = sharedPreferencesHelper.getStringValue("storeid");
		mobile = sharedPreferencesHelper.getStringValue(" username");
	}

	private FragmentStatePagerAdapter fragmentPagerAdp = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return imglist.size();
		}

		@Override
		public Fragment getItem(int position) {
			return EnlargeFragment.newInstance((String) imglist.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set changes.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView(viewPager);
		}

	};

	// Keeps its image URL in the arguments Bundle so a recreated fragment can load it again.
	public static class EnlargeFragment extends Fragment {

		public static EnlargeFragment newInstance(String imgUrl) {
			EnlargeFragment fragment = new EnlargeFragment();

			Bundle bundle = new Bundle();
			bundle.putString("url", imgUrl);
			fragment.setArguments(bundle);

			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ImageView img = new ImageView(getActivity());
			String imageUrl = getArguments().getString("url");
			// Glide shows the grey logo while loading and also on failure.
			Glide.with(getActivity())
			.load(imageUrl)
			.error(R.mipmap.ic_logo_gray)
			.placeholder(R.mipmap.ic_logo_gray)
			.into(img);
		        return img;
		    }
		}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only request and result code 200 change consignee_id, but any returning activity triggers a
	// reload of the address book.
	if (requestCode == 200 && resultCode == 200) {
		consignee_id = data.getStringExtra("consignee_id");
	}
	getAddress();
	System.out.println("================consignee=" + consignee_id);
}

@Override
protected void onStart() {
	super.onStart();
}


// Gives the dot for the current page the selected image and every other dot the plain one.
private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	private ImageView[] mImageViews;
	
	  public GuidePageChangeListener(ImageView[] imageViews) {
		  mImageViews = imageViews;
	}
	  
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// With three dots and position 1, dot 1 gets the selected image and dots 0 and 2 get the
		// plain one.
		for (int i = 0; i < mImageViews.length; i++) {  
	    	mImageViews[position].setBackgroundResource(R.mipmap.page_indicator_sel);   
	        if (position != i) {  
	            mImageViews[i].setBackgroundResource(R.mipmap.page_indicator);  
	        }  
	    }  
	}

}


}
