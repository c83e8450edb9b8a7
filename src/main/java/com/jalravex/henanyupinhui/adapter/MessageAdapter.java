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

/**
 * Shows message rows, marking unread ones and hiding the divider under the last row.
 */
public class MessageAdapter extends BaseAdapter {
    private JSONArray mItems;
    private Context mContext;

    public MessageAdapter(Context context) {
        // mItems is always null at this point, so the list starts empty until setData.
        if (mItems == null) {
            mItems = new JSONArray();
        }

    }

    @Override
    public int getCount() {
        // setData may pass null, which counts as an empty list.
        return mItems == null ? 0 : mItems.length();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject object = null;
        try {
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
        // This refreshes the list itself, so callers need not notify.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_item, parent, false);
            holder.mNoread = (ImageView) convertView.findViewById(R.id.iv_no_read);
            holder.mTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.mDivider = convertView.findViewById(R.id.view_divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row hides its divider; both branches are needed because recycled rows keep
        // their old visibility.
        if (position == getCount() - 1)
            holder.mDivider.setVisibility(View.GONE);
        else
            holder.mDivider.setVisibility(View.VISIBLE);

        JSONObject s = getItem(position);
        try {
            // IsRead 0 means unread. INVISIBLE keeps the marker's space, so text does not shift
            // between read and unread rows.
            if ((s.getInt("IsRead")) == 0) {
                holder.mNoread.setVisibility(View.VISIBLE);
            } else {
                holder.mNoread.setVisibility(View.INVISIBLE);
            }
            holder.mTitle.setText(s.getString("Title"));
            holder.mContent.setText(s.getString("ShortDescription"));

            // Only the text before the first "T" is shown, e.g. "yyyy-MM-ddTHH:mm:ss" shows
            // "yyyy-MM-dd"; a value without "T" is shown whole.
            String[] tmp = s.getString("Createtime").split("T");
            holder.mTime.setText(tmp[0]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        ImageView mNoread;
        TextView mTitle;
        TextView mContent;
        TextView mTime;
        View mDivider;
    }
}
