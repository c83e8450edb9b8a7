/*
 * Shows one page of up to PAGE_SIZE categories, each as an image and a name, and opens
 * SortSaleActivity for a category when its image is tapped. The constructor copies the page's
 * slice from the full list, so later additions to or removals from that list do not reach the
 * adapter. getCount, getItem and getView all read the slice.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.SortSaleActivity;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.util.CategoryInfo;
import com.jalravex.henanyupinhui.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RecommendCategoryAdapter extends BaseAdapter {
    private List<CategoryInfo> mLists = new ArrayList<CategoryInfo>();
    private Context mContext;
    /**
     * Eight categories per page: with 20 categories, pages 0 and 1 hold eight each and page 2
     * holds four.
     */
    public static final int PAGE_SIZE = 8;

    public RecommendCategoryAdapter(Context pContext, ArrayList<CategoryInfo> pStrs, int page) {
        mContext = pContext;
        mLists = new ArrayList<CategoryInfo>();
        // Page 2 takes indices 16-23; the last page may be shorter, and a page past the end gives
        // an empty list.
        for (int i = page * PAGE_SIZE; i < pStrs.size() && i < (page + 1) * PAGE_SIZE; i++) {
            mLists.add(pStrs.get(i));
        }
        Log.i("test", "mLists=左侧列表的长度==" + mLists.size());
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class Holder {
        ImageView iv_category;
        TextView tv_catrgory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder _Holder;
        if (convertView == null) {
            _Holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_catagory2, null);
            _Holder.iv_category = (ImageView) convertView.findViewById(R.id.iv_category);
            _Holder.tv_catrgory = (TextView) convertView.findViewById(R.id.tv_catrgory);
            convertView.setTag(_Holder);
        } else {
            _Holder = (Holder) convertView.getTag();
        }
        // Positions index the page slice, so position 0 on page 1 is the ninth category overall.
        final CategoryInfo categoryInfo = mLists.get(position);

        DisplayImageOptions options = UILApplication.setOptions();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(categoryInfo.img, _Holder.iv_category, options);

        _Holder.tv_catrgory.setText(categoryInfo.name);
        Log.i("test", "categoryInfo.name=="+categoryInfo.name);
        // A new listener is set on each bind, so a recycled view opens the category of its current
        // row rather than the one it first showed.
        _Holder.iv_category.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent _Intent = new Intent(mContext, SortSaleActivity.class);
                // The id is converted to a String extra, and the category name is passed as the
                // title.
                _Intent.putExtra("id", "" + categoryInfo.id);
                _Intent.putExtra("title", categoryInfo.name);
                mContext.startActivity(_Intent);
            }
        });
        return convertView;
    }

}
