/*
 * Backs the shopping cart list, drawing each GoodsInfo either as a read-only row or as an edit row
 * with quantity and delete buttons, depending on the cart type. The activity hands in the goods
 * list and gift map, and checkbox toggles, removals and server replies then change them in place.
 * Quantity changes and deletions go to the server through VolleyHelper behind a progress dialog,
 * and the adapter updates its list only when ResultCode is 1000. Each refresh goes through the
 * overridden notifyDataSetChanged, which pushes the checked total and the all-checked state back
 * to the activity.
 */
package com.jalravex.henanyupinhui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenrario.image.selector.utils.GlideUtils;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.activity.ShoppingActivity;
import com.jalravex.henanyupinhui.bean.GoodsInfo;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.ZteUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartAdapter extends BaseAdapter {

    /**
     * Shared with the caller: clear and remove change this same list object.
     */
    private List<GoodsInfo> mGoodsList;
    /**
     * Gift rows keyed by string; only the values are read, and they are matched to items by parent
     * id. It must be set through the three-argument setData before rows are drawn, because getView
     * iterates it.
     */
    private Map<String,GoodsInfo> mGiftList;
    /**
     * Selects which row layout getView builds; any value other than EDIT draws the normal row.
     */
    private ShoppingActivity.CartType mType;
    private ShoppingActivity mActivity;

    public ShoppingCartAdapter(ShoppingActivity activity,ShoppingActivity.CartType type, List<GoodsInfo> list) {
        this.mActivity = activity;
        this.mType = type;
        this.mGoodsList = list;

        // Runs the overridden refresh, which already reads mActivity and mGoodsList, so both are
        // assigned first.
        notifyDataSetChanged();
    }
    
    public void setData(ShoppingActivity.CartType type, List<GoodsInfo> dataNormalList,Map<String,GoodsInfo> gift) {
        this.mType = type;
        this.mGoodsList = dataNormalList;
        this.mGiftList = gift;
        notifyDataSetChanged();
    }

    /**
     * Keeps the previous gift map, unlike the three-argument form.
     */
    public void setData(ShoppingActivity.CartType type, List<GoodsInfo> dataNormalList) {
        this.mType = type;
        this.mGoodsList = dataNormalList;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so the list the activity passed in is emptied too.
     */
    public void clear(ShoppingActivity.CartType type) {
        mGoodsList.clear();
        notifyDataSetChanged();
    }

    public void remove(int location) {
        mGoodsList.remove(location);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGoodsList.size();
    }

    @Override
    public GoodsInfo getItem(int i) {
        return mGoodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are cart ids, not positions.
        return getItem(i).getCartId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    	View itemView = null;
    	// Each mode passes its own tag key, so a recycled row inflated for the other mode has no
    	// holder under that key and a fresh row is inflated instead.
    	switch (mType) {
		case NORMAL:
			itemView = getNormalItem(i, view, viewGroup, R.string.getViewKey0);
			break;
		case EDIT:
			itemView = getEditItem(i, view, viewGroup, R.string.getViewKey1);
			break;
		default:
			itemView = getNormalItem(i, view, viewGroup, R.string.getViewKey0);
			break;
		}
        return itemView;
    }

    @SuppressLint("InflateParams")
	private View getNormalItem(final int position, View view, ViewGroup viewGroup, int key) {
    	ItemViewNormal itemViewNormal;
        // Reuses the holder stored under this mode's key. InflateParams is suppressed because the
        // row is inflated with a null parent.
        if (view != null && view.getTag(key) != null) {
        	itemViewNormal = (ItemViewNormal) view.getTag(key);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shoppingcart_normal, null);
            itemViewNormal = new ItemViewNormal(view);
            view.setTag(key, itemViewNormal);
        }

        final GoodsInfo data = getItem(position);
        GlideUtils.loadImage(viewGroup.getContext(), data.getImgUrl(), itemViewNormal.iv_pic, R.mipmap.ic_launcher);
        itemViewNormal.tv_name.setText(data.getName());
        int ownproduct = data.getIsownproduct();
		// Any value other than 1 or 0 leaves tv_own as the recycled row last had it.
		if (1 == ownproduct) {
			itemViewNormal.tv_own.setVisibility(View.VISIBLE);
		} else if (0 == ownproduct) {
			itemViewNormal.tv_own.setVisibility(View.GONE);
		}
        // Opens the goods detail screen with the product id passed as a string extra.
        itemViewNormal.iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
        		intent.putExtra("id",String.valueOf(data.getProductid()));
        		mActivity.startActivity(intent);
			}
		});
        // Shows the unit price, formatted by ZteUtil, and the quantity on one line, separated by
        // three tabs.
        itemViewNormal.tv_price.setText("¥" + ZteUtil.getUnitMoney(data.getUnitPrice()) + "\t" + "\t" + "\t" + "数量: " + data.getNum());
        String color = data.getColors();
        String packages = data.getPackages();
        // The spec line is hidden only when both color and package are empty; if just one is
        // empty, its title still appears with a blank value.
        if(TextUtils.isEmpty(color) &&TextUtils.isEmpty(packages) ){
        	itemViewNormal.tv_num.setVisibility(View.GONE);
        }else{
        	itemViewNormal.tv_num.setVisibility(View.VISIBLE);
        	itemViewNormal.tv_num.setText(data.getColorTitle() + " " + color + "\t\t\t" + data.getPackageTitle() + " " + packages);
        }
        
        itemViewNormal.cb_goods.setChecked(data.isChecked());
        itemViewNormal.cb_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps the item and position from when this row was bound. Toggling
                // the flag, setting the item back and refreshing recomputes the total and the
                // check-all state.
                data.setChecked(!data.isChecked());
                mGoodsList.set(position, data);
                notifyDataSetChanged();
            }
        });
        /************赠品************/
        Set<Map.Entry<String, GoodsInfo>> gift_entrySet = mGiftList.entrySet();
        // Collects the names of gifts whose parent id equals this item's cart id, one per line.
        // The trailing newline is cut off below, so gifts A and B build "A\nB\n" and display
        // "A\nB".
        StringBuffer gift_sbf = new StringBuffer();
        for (Iterator<Map.Entry<String, GoodsInfo>> it = gift_entrySet.iterator(); it.hasNext();) {
	        Map.Entry<String, GoodsInfo> entry = it.next();
	        GoodsInfo gift = entry.getValue();
	        if(gift.getParentid() == data.getCartId()){
	        	gift_sbf.append(gift.getName());
	        	gift_sbf.append("\n");
	        }
        }
        // Hides the gift block when no gift matched or every matched name is blank.
        if(TextUtils.isEmpty(gift_sbf.toString().trim())){
        	itemViewNormal.gift_layout.setVisibility(View.GONE);
        }else{
        	itemViewNormal.gift_layout.setVisibility(View.VISIBLE);
        	itemViewNormal.gift.setText(gift_sbf.substring(0,gift_sbf.length()-1));
        }
        return view;
    }

    @SuppressLint("InflateParams")
	private View getEditItem(final int position, View view, ViewGroup viewGroup, int key) {
    	ItemViewEdit itemViewEdit;
        if (view != null && view.getTag(key) != null) {
            itemViewEdit = (ItemViewEdit) view.getTag(key);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shoppingcart_edit, null);
            itemViewEdit = new ItemViewEdit(view);
            view.setTag(key, itemViewEdit);
        }

        // Same image, detail link, checkbox and gift handling as the normal row; this row adds
        // quantity and delete controls and shows no price.
        final GoodsInfo data = getItem(position);
        GlideUtils.loadImage(viewGroup.getContext(), data.getImgUrl(), itemViewEdit.iv_pic, R.mipmap.ic_launcher);
        String tv_name =  data.getName();
        itemViewEdit.tv_name.setText("" + tv_name);
        int tv_num = data.getNum();
        itemViewEdit.tv_num.setText("" + tv_num);
        itemViewEdit.iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
        		intent.putExtra("id",String.valueOf(data.getProductid()));
        		mActivity.startActivity(intent);
			}
		});

        itemViewEdit.ib_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// At a quantity of one or below, the count is held at 1 locally and a toast is
            	// shown, with no request sent. Higher quantities are changed by the server.
            	int num = Integer.valueOf(data.getNum());
        		if(num <= 1 ){
        			data.setNum(1);
        			notifyDataSetChanged();
        			mActivity.showToast(R.string.shoppingcart_product_reduce);
        		}else{
        			Log.i("test", "我真的走了===我真的走了=减==");
        			// This string is the type value sent to ModifyPrpductNum for the minus button.
        			String type="plus";
        	        loadCartGoods(data,type,position);
                }
            }
        });

        itemViewEdit.ib_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.i("test", "我真的走了===我真的走了=加==");
            	String  type="add";
            	// No upper limit is checked here; the new count comes from the server reply.
            	loadCartGoods(data,type,position);
            }
        });

        itemViewEdit.ib_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed only later, when the delete reply succeeds, so this refresh
                // runs before that.
                loadCartGoodDeleteById(data,position);
                notifyDataSetChanged();
            }
        });

        itemViewEdit.cb_goods.setChecked(data.isChecked());
        itemViewEdit.cb_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                data.setChecked(!data.isChecked());
                mGoodsList.set(position, data);
                notifyDataSetChanged();
            }
        });
        /************赠品************/
        Set<Map.Entry<String, GoodsInfo>> gift_entrySet = mGiftList.entrySet();
        StringBuffer gift_sbf = new StringBuffer();
        for (Iterator<Map.Entry<String, GoodsInfo>> it = gift_entrySet.iterator(); it.hasNext();) {
	        Map.Entry<String, GoodsInfo> entry = it.next();
	        GoodsInfo gift = entry.getValue();
	        if(gift.getParentid() == data.getCartId()){
	        	gift_sbf.append(gift.getName());
	        	gift_sbf.append("\n");
	        }
        }
        if(TextUtils.isEmpty(gift_sbf.toString().trim())){
        	itemViewEdit.gift_layout.setVisibility(View.GONE);
        }else{
        	itemViewEdit.gift_layout.setVisibility(View.VISIBLE);
        	itemViewEdit.gift.setText(gift_sbf.substring(0,gift_sbf.length()-1));
        }
        return view;
    }
    /**
     * Deletes one cart row on the server and, on ResultCode 1000, removes it locally at the
     * position captured when the row was bound. The cart id is sent under the productid key. The
     * progress dialog is dismissed on success, on other codes, on parse errors and on network
     * failure alike; an unsuccessful code shows no toast.
     */
    private void loadCartGoodDeleteById(GoodsInfo dataDelete,final int position) {
		ProgressDialogOperate.showProgressDialog(mActivity);
		HashMap<String, String> tagDeleteMap = new HashMap<String, String>();
		tagDeleteMap.put("productid", dataDelete.getCartId()+"");
		VolleyHelper.post("/ProductServer/ShopCart/ClearShopCartByProductId", "/ProductServer/ShopCart/ClearShopCartByProductId", tagDeleteMap, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String resultCode = json.getString("ResultCode");
					if (resultCode.equals("1000")) {
						mActivity.showToast("删除成功！");
						remove(position);
						// After the last row is removed, the list area is hidden, the empty-cart
						// message is shown and the action button text is cleared.
						if(getCount()<=0){
							mActivity.findViewById(R.id.c_layout).setVisibility(View.GONE);
							mActivity.findViewById(R.id.tv_null_info).setVisibility(View.VISIBLE);
							((Button) mActivity.findViewById(R.id.action_btn)).setText("");
						}
					}
					ProgressDialogOperate.dismissProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					ProgressDialogOperate.dismissProgressDialog();
					mActivity.showToast("删除失败！");
				}
			}
			@Override
			public void onFailed(String error) {
				ProgressDialogOperate.dismissProgressDialog();
				mActivity.showToast(mActivity.getString(R.string.common_network_timeout));
			}
		});
	}

	/**
	 * Asks the server to change one item's quantity, identified by product id and Skuid, with type
	 * naming the direction. A 1000 reply that carries Data is applied by handleCartGainResultInfo.
	 */
	private void loadCartGoods(GoodsInfo dataMinus,String type,final int position) {
		ProgressDialogOperate.showProgressDialog(mActivity);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId",dataMinus.getProductid()+"");
		map.put("type",type);
		map.put("Skuid", dataMinus.getSkuid()+"" );
		VolleyHelper.post("/ProductServer/ShopCart/ModifyPrpductNum", "/ProductServer/ShopCart/ModifyPrpductNum", map, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject json = new JSONObject(result);
					Log.i("test", "我的数据加了吗=" + json);
					String resultCode = json.getString("ResultCode");
					if (resultCode.equals("1000")) {
						JSONObject data = json.getJSONObject("Data");
						if (data != null) {
							handleCartGainResultInfo(data,position);
						}
					}
					ProgressDialogOperate.dismissProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					ProgressDialogOperate.dismissProgressDialog();
					mActivity.showToast("修改失败！");
				}
				
			}
			@Override
			public void onFailed(String error) {
				ProgressDialogOperate.dismissProgressDialog();
				mActivity.showToast(mActivity.getString(R.string.common_network_timeout));
			}
		});
	}
	/**
	 * Reads the new quantity for the row at position from the reply's CartList. If no row's id
	 * matches the cart id, the quantity stays as it was, but the list is still refreshed.
	 */
	private void handleCartGainResultInfo(JSONObject data,int position) {
		JSONArray  mCartList;
		try {
			mCartList = data.getJSONArray("CartList");
			// CartList also holds the gift rows, so the reply row is found by this item's cart id.
			// goodsnum arrives as a string and is parsed.
			GoodsInfo oldGoodsInfo = mGoodsList.get(position);
			for (int i = 0; i < mCartList.length(); i++)
				if (mCartList.getJSONObject(i).getLong("id") == oldGoodsInfo.getCartId())
					oldGoodsInfo.setNum(Integer.parseInt(mCartList.getJSONObject(i).getString("goodsnum")));
			mGoodsList.set(position, oldGoodsInfo);
			Log.i("test", "我的数据加了吗mGoodsList="+mGoodsList);
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mActivity.setTotalPrice(getTotalPrice());
        mActivity.isCheckAll(isCheckAll());
    }

    /**
     * Returns true when every item is checked, and also for an empty list; the loop stops at the
     * first unchecked item.
     */
    private Boolean isCheckAll() {
        Boolean isCheckAll = true;
        for (int i = 0; i < mGoodsList.size(); i++) {
            if (!mGoodsList.get(i).isChecked()) {
                isCheckAll = false;
                break;
            }
        }
        return isCheckAll;
    }

    /**
     * Sums unit price times quantity over checked items only. For example, checked items 10.5 × 2
     * and 3 × 1 plus an unchecked 8 × 5 give 24.0.
     */
    public Double getTotalPrice() {
        Double totalPrice = 0.0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            GoodsInfo goodsInfo = mGoodsList.get(i);
            if (goodsInfo.isChecked()) {
                totalPrice = totalPrice + goodsInfo.getUnitPrice() * goodsInfo.getNum(); //单价×数量
            }
        }
        return totalPrice;
    }
    /**
     * Holder for the normal row; ButterKnife.bind fills its annotated fields through the
     * ItemViewNormal binder, which throws if the row lacks any of the ids.
     */
    static class ItemViewNormal {
        @Bind(R.id.cb_goods)
        CheckBox cb_goods;
        @Bind(R.id.iv_pic)
        ImageView iv_pic;
        @Bind(R.id.tv_name)
        TextView tv_name;
        @Bind(R.id.tv_price)
        TextView tv_price;
        @Bind(R.id.tv_own)
        TextView tv_own;
        @Bind(R.id.tv_num)
        TextView tv_num;
        @Bind(R.id.gift)
        TextView gift;
        @Bind(R.id.gift_layout)
        RelativeLayout gift_layout;

        public ItemViewNormal(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the edit row, filled by the ItemViewEdit binder when it is constructed.
     */
    static class ItemViewEdit {
        @Bind(R.id.cb_goods)
        CheckBox cb_goods;
        @Bind(R.id.iv_pic)
        ImageView iv_pic;
        @Bind(R.id.tv_name)
        TextView tv_name;
        @Bind(R.id.tv_num)
        TextView tv_num;
        @Bind(R.id.ib_minus)
        ImageButton ib_minus;
        @Bind(R.id.ib_add)
        ImageButton ib_add;
        @Bind(R.id.ib_delete)
        Button ib_delete;
        @Bind(R.id.gift)
        TextView gift;
        @Bind(R.id.gift_layout)
        RelativeLayout gift_layout;

        public ItemViewEdit(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
