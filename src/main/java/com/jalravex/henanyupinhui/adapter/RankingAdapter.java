/*
 * Binds a JSONArray of sales-ranking objects to rows showing an image, a name, and share, click
 * and sales-total figures. The adapter starts with an empty array, setData replaces it, and
 * getItem fetches the object that getView binds. Even and odd positions report different view
 * types, though both inflate the same layout.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.UILApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingAdapter extends BaseAdapter {

    private JSONArray mItems;

    /**
     * The context is unused; mItems is always null at this point, so the adapter begins with an
     * empty array and a count of 0.
     */
    public RankingAdapter(Context context) {
        if (mItems == null) {
            mItems = new JSONArray();
        }
    }

    @Override
    public int getCount() {
        // setData may pass null, which this check turns into an empty list.
        return mItems == null ? 0 : mItems.length();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject object = null;
        try {
            // An out-of-range index raises JSONException, which is logged and yields null.
            object = (JSONObject) mItems.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(JSONArray jsonArray) {
        this.mItems = jsonArray;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 4 gives type 0 and position 7 gives type 1, so even and odd rows are recycled
        // only among themselves.
        return (position % 2 == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list attaches it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ranking_item, parent, false);
            holder.mPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.mShare = (TextView) convertView.findViewById(R.id.sale_share);
            holder.mBrowse = (TextView) convertView.findViewById(R.id.sale_browse);
            holder.mOrders = (TextView) convertView.findViewById(R.id.sale_orders);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject s = getItem(position);
        try {

            DisplayImageOptions options = UILApplication.setOptions();
            ImageLoader imageLoader = ImageLoader.getInstance();
            // A missing key throws JSONException, which is logged below; the row is still
            // returned.
            imageLoader.displayImage(s.getString("ImageUrl"), holder.mPic, options);
            holder.mShare.setText(s.getString("SaleShare"));
            holder.mBrowse.setText(s.getString("SaleClicks"));
            holder.mOrders.setText(s.getString("SaleTotalMoney"));
            holder.mName.setText(s.getString("SName"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView mName;
        ImageView mPic;
        TextView mShare;
        TextView mBrowse;
        TextView mOrders;
    }
}
