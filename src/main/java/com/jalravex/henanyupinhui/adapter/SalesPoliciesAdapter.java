/*
 * Lists sales-policy entries from a JSON array, one row per object, showing its title and a
 * start-to-end date range. A mode set through setType decides whether rows get the selling look
 * (path icon shown, focus colour) or the grey look. Rows are recycled through a ViewHolder kept as
 * the view's tag.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesPoliciesAdapter extends BaseAdapter {

    /**
     * Stays -1 until setType is called, which matches neither constant, so rows get the grey
     * non-selling look by default.
     */
    private int type = -1;
    private int SELLING = 0;
    private int SELLED = 1;

    private Context mContext;
    private JSONArray mItems;

    public SalesPoliciesAdapter(Context context) {
        mContext = context;
        // Starts with an empty array, so getCount is 0 before setData is called.
        if (mItems == null)
            mItems = new JSONArray();

    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.length();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject object = null;
        try {
            // Returns null when the index is out of range, because the JSONException is caught.
            object = (JSONObject) mItems.get(position);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(JSONArray jsonArray) {
        mItems = jsonArray;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so the new look applies only to rows bound afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sales_policies_item, parent, false);
            holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mDivider = convertView.findViewById(R.id.view_divider);
            holder.iv_path = (ImageView) convertView.findViewById(R.id.iv_path);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(type == SELLING){
            holder.iv_path.setVisibility(View.VISIBLE);
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.view_bottom_foucs));
        }else{
            holder.iv_path.setVisibility(View.GONE);
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }

        // The last row hides its divider and every other row shows it. Both cases are set on each
        // bind because views are recycled.
        if (position == getCount() - 1) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }

        JSONObject s = getItem(position);
        try {
            holder.mTitle.setText(s.getString("market_title"));
            String time1 = s.getString("start_time");
            // Keeps only the text before the first space, so a value shaped "<day> <clock>" shows
            // as "<day>". A value with no space is shown whole, and the two parts are joined with
            // 至.
            String[] start_time = time1.split(" ");
            String time2 = s.getString("end_time");
            String[] end_time = time2.split(" ");
            holder.mTime.setText(start_time[0] + "至" + end_time[0]);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTitle;
        TextView mTime;
        ImageView iv_path;

        View mDivider;
    }


}
