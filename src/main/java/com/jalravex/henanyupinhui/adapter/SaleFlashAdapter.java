/*
 * Feeds a flash-sale list in which row 0 shows the cover image from setCoverImage and each later
 * row shows one JSON goods item from setData, shifted down by one. Two row layouts are recycled,
 * and each inflated view carries an ItemTag with its row type and holder. isTypeCorrect checks
 * that tag before reuse, so a cover view is never bound as a goods row or the reverse. For a goods
 * row, the item's start, end and current times pick one of three states: not started, ended or
 * selling. The state sets the row's colours, clickability and a Boolean tag, and the click
 * listeners pass that tag to onPreview, which opens GoodsDetailActivity.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.util.TimeUtil;
import com.jalravex.henanyupinhui.widget.TimeView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleFlashAdapter extends BaseAdapter {
    private final String TAG = "SaleFlashAdapter";
    private Context mContext;
    private JSONArray mItems = null;
    /**
     * Image address for row 0, passed unchanged to ImageLoader on every cover bind; it stays null
     * until setCoverImage is called.
     */
    private String coverImge = null;
    
    private String isOwnProduct = null;

    public SaleFlashAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // One extra row for the cover, so before any data arrives the list still shows the cover
        // alone; for example, 5 items give 6 rows.
        return mItems == null ? 1 : mItems.length() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a JSON item, so callers get no data from it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the value and does not notify the list, so the new cover appears the next time
     * row 0 is bound.
     */
    public void setCoverImage(String poster) {
        coverImge = poster;
    }

    /**
     * Replaces the whole list by reference and triggers a rebind of every visible row.
     */
    public void setData(JSONArray jsonArray) {
        mItems = jsonArray;
        Log.i(TAG, "setData mItems.length = "+mItems.length());
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 0 is the cover image; the goods follow it.
        return position == 0 ? addCoverView(convertView) : addGoodView(
                position - 1, convertView);
    }

    private View addCoverView(View convertView) {
        goodCoverView itemView = null;

        // Inflate anew when there is no recycled view or the recycled one was built for a goods
        // row; otherwise reuse the holder saved in its tag.
        if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_COVER)) {
            itemView = new goodCoverView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_timebuy_head, null);
            itemView.im_salebest_cover = (ImageView) convertView
                    .findViewById(R.id.img_sales);

            ItemTag tag = new ItemTag();
            tag.type = ItemType.TYPE_COVER;
            tag.itemCover = itemView;
            convertView.setTag(tag);
        } else {
            ItemTag tag = (ItemTag) convertView.getTag();
            itemView = tag.itemCover;
        }

        // The image is requested on every bind, recycled view or not, so row 0 always follows the
        // current coverImge.
        DisplayImageOptions options = UILApplication.setOptions();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(coverImge,
                itemView.im_salebest_cover, options);

        return convertView;
    }

    /**
     * position is already an index into mItems: row 1 arrives here as item 0.
     */
    private View addGoodView(int position, View convertView) {
        final BestGoodItemView itemView;
        try {

            if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_GOOD)) {
                itemView = new BestGoodItemView();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_sale_flash, null);

                itemView.ll_time_title = (LinearLayout) convertView
                        .findViewById(R.id.ll_time_title);
                itemView.iv_sale = (ImageView) convertView
                        .findViewById(R.id.iv_sale);
                itemView.tv_time_icon = (ImageView) convertView
                        .findViewById(R.id.tv_time_icon);
                itemView.tv_price = (TextView) convertView
                        .findViewById(R.id.tv_price);
                itemView.tv_price_ori = (TextView) convertView
                        .findViewById(R.id.tv_price_ori);
                itemView.tv_time = (TimeView) convertView
                        .findViewById(R.id.tv_time);
                itemView.tv_des = (TextView) convertView
                        .findViewById(R.id.tv_des);
                itemView.tv_own = (TextView) convertView
                        .findViewById(R.id.tv_own);
                itemView.tv_sale = (TextView) convertView
                        .findViewById(R.id.tv_sale);
                itemView.tv_time_tip = (TextView) convertView
                        .findViewById(R.id.tv_time_tip);
                itemView.tv_start_time = (TextView) convertView
                        .findViewById(R.id.tv_start_time);

                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_GOOD;
                tag.itemGood = itemView;
                convertView.setTag(tag);
            } else {
                ItemTag tag = (ItemTag) convertView.getTag();
                itemView = tag.itemGood;
            }

            // Any exception from here on, such as an index past the array or a missing key, jumps
            // to the catch block and leaves the row partly bound.
            final JSONObject jo = mItems.getJSONObject(position);
            // Prices are the unit or label string followed by the raw server text, with no number
            // formatting.
            itemView.tv_price.setText(mContext.getString(R.string.common_money_unit)  + jo.getString("sell_price"));
            itemView.tv_price_ori.setText(mContext
                    .getString(R.string.GoodsDetailActivity_oldprice)
                    + jo.getString("market_price"));

            Log.i("test", "自己的="+jo);
          // The flag is kept in a field. An item without IsOwnProduct is treated as "0".
          // Values other than "1" or "0" leave tv_own as the recycled view had it.
          if(jo.has("IsOwnProduct")){
        	  isOwnProduct = jo.getString("IsOwnProduct");
          }else{
        	  isOwnProduct = "0";
          }
          if(isOwnProduct!=null){
          if("1".equals(isOwnProduct)){
        	  itemView.tv_own.setVisibility(View.VISIBLE);
          }else if("0".equals(isOwnProduct)){
        	  itemView.tv_own.setVisibility(View.GONE);        	  
          }
          }
            itemView.tv_des.setText(jo.getString("title"));
            DisplayImageOptions options = UILApplication.setOptions();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(jo.getString("img_url"), itemView.iv_sale,
                    options);

            String startTime = jo.getString("SellStartTime");
            String endTime = jo.getString("SellEndTime");
            String currentTime = jo.getString("CurrentTime");
            // Both differences take the item's own CurrentTime as now, not the device clock. A
            // positive value here means the sale start is still ahead.
            Long CountDownSeconds = TimeUtil.getTime(startTime)
                    - TimeUtil.getTime(currentTime);
            Long remindSecondsLong = TimeUtil.getTime(endTime)
                    - TimeUtil.getTime(currentTime);
            // The states are checked in order. A start still ahead (a difference of 1 or more)
            // means not started. Otherwise, an end at or before now (a difference of 0 or less)
            // means ended. Anything else means selling. For example, start−now = 30 with end−now =
            // 90 is not started; −10 with 0 is ended; −10 with 50 is selling.
            if (CountDownSeconds > 0.0001) {
                itemView.tv_time.setVisibility(View.GONE);
                itemView.tv_start_time.setVisibility(View.VISIBLE);
                itemView.ll_time_title
                        .setBackgroundResource(R.drawable.bt_grayline_focus);
                itemView.tv_sale.setClickable(false);
                itemView.tv_sale.setBackgroundColor(Color.parseColor("#CFCFCF"));
                itemView.tv_time_tip.setText(mContext
                        .getString(R.string.sale_flash_start_distance));
                itemView.tv_time_tip
                        .setTextColor(Color.parseColor("#999999"));
                itemView.iv_sale.setClickable(false);

                // The countdown is set up with server and end times even though it is hidden in
                // this state; the start time is shown as raw text in tv_start_time instead.
                itemView.tv_time.setTimeBuyFlag(true);
                itemView.tv_time.setServerTime(TimeUtil
                        .getTime(currentTime));
                itemView.tv_time.setEndTime(TimeUtil.getTime(endTime));
                itemView.tv_sale.setText(mContext.getString(R.string.sale_will));
                itemView.tv_start_time.setText(startTime);
                itemView.tv_time_icon.setVisibility(View.GONE);

                // The click listeners read these tags; false reaches onPreview as isStartBuy =
                // false.
                itemView.tv_sale.setTag(false);
                itemView.iv_sale.setTag(false);

            } else if (remindSecondsLong < 0.0001) {
                // Each branch resets the visibility, colours, clickability, texts and tags that
                // the other branches change, because a recycled row may come from any state.
                itemView.ll_time_title.setBackgroundResource(0);

                itemView.tv_time_icon.setVisibility(View.VISIBLE);
                itemView.tv_time_icon
                        .setImageResource(R.mipmap.qiang_nor);

                itemView.tv_time.setVisibility(View.GONE);
                itemView.tv_start_time.setVisibility(View.GONE);
                itemView.tv_time_tip.setText(mContext
                        .getString(R.string.sale_flash_stop));
                itemView.tv_time_tip
                        .setTextColor(Color.parseColor("#999999"));
                itemView.tv_sale
                        .setBackgroundColor(Color.parseColor("#CFCFCF"));
                itemView.tv_sale.setClickable(false);
                itemView.iv_sale.setClickable(false);
                itemView.tv_sale.setText(mContext
                        .getString(R.string.sale_end));

                itemView.tv_sale.setTag(false);
                itemView.iv_sale.setTag(false);

            } else {
                itemView.ll_time_title.setBackgroundResource(0);

                itemView.tv_time_icon.setVisibility(View.VISIBLE);
                itemView.tv_time_icon
                        .setImageResource(R.mipmap.qiang_press);

                itemView.tv_time.setVisibility(View.VISIBLE);
                itemView.tv_start_time.setVisibility(View.GONE);
                itemView.tv_sale.setClickable(true);
                itemView.tv_time_tip.setText(mContext
                        .getString(R.string.sale_flash_time));
                itemView.tv_time_tip.setTextColor(Color
                        .parseColor("#F02804"));

                itemView.tv_sale.setBackgroundColor(Color
                        .parseColor("#E51C23"));
                itemView.iv_sale.setClickable(true);
                itemView.tv_time.setTimeBuyFlag(true);
                itemView.tv_time.setServerTime(TimeUtil
                        .getTime(currentTime));
                itemView.tv_time.setEndTime(TimeUtil
                        .getTime(endTime));
                itemView.tv_sale.setText(mContext
                        .getString(R.string.sale_flash_button));

                // This selling state is the only one that tags true, so only here does onPreview
                // receive isStartBuy = true.
                itemView.tv_sale.setTag(true);
                itemView.iv_sale.setTag(true);

            }

            // A new listener replaces the one from the row's earlier binding. It captures this
            // row's jo and reads the tag at click time.
            itemView.tv_sale.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPreview(jo, (Boolean) v.getTag());
                }
            });
            itemView.iv_sale.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPreview(jo, (Boolean) v.getTag());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // On failure, listeners left from an earlier binding of a recycled goods view are
            // dropped, so a tap cannot open the previous item. A freshly inflated view that failed
            // before its tag was set fails the type check and is skipped.
            if (isTypeCorrect(convertView, ItemType.TYPE_GOOD)) {
                BestGoodItemView stale = ((ItemTag) convertView.getTag()).itemGood;
                stale.tv_sale.setOnClickListener(null);
                stale.iv_sale.setOnClickListener(null);
            }
        }

        return convertView;
    }

    /**
     * Holder for the single ImageView of the cover row layout.
     */
    class goodCoverView {
        ImageView im_salebest_cover;
    }

    /**
     * Builds the detail intent from this item: productId as the id, the item's own id parsed to an
     * int as activityId, isHotSale set to true and isStartBuy taken from the clicked view's tag. A
     * missing key or a non-numeric id is caught and printed, and no screen is opened.
     */
    public void onPreview(JSONObject json, Boolean isStartBuy) {
        try {
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("id",
                    json.getString("productId"));
            intent.putExtra("isHotSale", true);
			intent.putExtra("isStartBuy", isStartBuy);
            intent.putExtra("activityId",
                    Integer.parseInt(json.getString("id")));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the goods row's child views, so a rebind of a recycled row skips the findViewById
     * lookups.
     */
    private class BestGoodItemView {
        LinearLayout ll_time_title;
        ImageView iv_sale;
        ImageView tv_time_icon;
        TextView tv_price;
        TextView tv_price_ori;
		TimeView tv_time;

		TextView tv_des;
		TextView tv_own;
		TextView tv_sale;
		TextView tv_start_time;
		TextView tv_time_tip;
    }

    /**
     * Row type codes stored in ItemTag.type and compared by isTypeCorrect.
     */
    private class ItemType {
        public static final int TYPE_COVER = 0;
        public static final int TYPE_GOOD = 1;
    }

    /**
     * Set as the tag of each inflated row; only the holder that matches type is filled, and the
     * other stays null.
     */
    private class ItemTag {
        int type;
        goodCoverView itemCover;
        BestGoodItemView itemGood;
    }

    /**
     * Returns false for a null or untagged view, which forces fresh inflation, and true only when
     * the saved type equals the requested one.
     */
    private boolean isTypeCorrect(View convertView, int type) {
        boolean ret = true;

        if (convertView == null || convertView.getTag() == null)
            ret = false;
        else {
            ItemTag tag = (ItemTag) convertView.getTag();
            if (tag.type != type)
                ret = false;
        }

        return ret;
    }
}
