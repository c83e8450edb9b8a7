/*
 * Fills a list with 100 rows of fixed text and sets the list's height to fit all of them, so it
 * can sit inside the host activity's pull-to-refresh scroll view. A tap on any row opens the
 * customer detail screen. A pull only shows a toast and ends the refresh at once.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshScrollView;
import com.jalravex.henanyupinhui.util.Log;

public class SellingFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View v;
    private ListView lv_selling;
    private PullToRefreshScrollView pull_scrollview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_my_selling, container, false);
        initView(v);
        initValue(v);
        return v;
    }

    private void initView(View v) {
        // The scroll view is looked up in the host activity, so the cast throws unless this
        // fragment is attached to MyTargerCustomerActivity, and that layout must contain
        // pull_scrollview.
        pull_scrollview = (PullToRefreshScrollView) (((MyTargerCustomerActivity)getActivity()).findViewById(R.id.pull_scrollview));
        lv_selling = (ListView)v. findViewById(R.id.lv_selling);
        lv_selling.setOnItemClickListener(this);
    }

    private void initValue(View v) {
        lv_selling.setAdapter(new SellingFragment.ListAdapter(getContext()));
        // Has to follow setAdapter, because the height is computed from the adapter's rows.
        setListViewHeightBasedOnChildren1(lv_selling);

        pull_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Toast.makeText(getContext(), "Thank U", Toast.LENGTH_SHORT).show();
                pull_scrollview.onRefreshComplete();
            }
        });
        Log.i("test", "setAdapter=======");
    }

    /**
     * Every row opens the same screen with the same title extra, whatever its position.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getContext(),MyCustomerDetailActivity.class);
        intent.putExtra("title","我的营销主题");
        startActivity(intent);
    }

    /**
     * For example, a first row measuring 60 px with 100 rows and a 2 px divider gives 6000 + 99 ×
     * 2 = 6198 px. measure(0, 0) passes UNSPECIFIED in both directions, so the row takes its
     * natural size. Row 0 is requested unconditionally, so the adapter must have at least one row.
     */
    public static void setListViewHeightBasedOnChildren1(ListView listView) {
        // 获取ListView对应的Adapter
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 以第一项的高度估算所有子项的总高度
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight() * listAdapter.getCount();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    class ViewHold{
        TextView tv_my_sellingItem1;
        TextView tv_my_sellingItem2;
    }
	public class ListAdapter extends BaseAdapter{
        LayoutInflater layoutInflater;
        public ListAdapter(Context context){
            layoutInflater=LayoutInflater.from(context);
        }
		@Override
		public int getCount() {
			// A constant 100 rows, each bound to the same text.
			return 100;
		}

		@Override
		public Object getItem(int position) {
			// Always null, so getItemAtPosition returns null for every row.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold = null;
            // Inflates and caches the row's views only when no recycled view is offered; otherwise
            // it reuses the ViewHold stored in the tag.
            if (convertView == null){
                viewHold=new ViewHold();
                convertView=layoutInflater.inflate(R.layout.my_selling_item,parent,false);
                viewHold.tv_my_sellingItem1 = (TextView) convertView.findViewById(R.id.tv_my_sellingItem1);
                viewHold.tv_my_sellingItem2 = (TextView) convertView.findViewById(R.id.tv_my_sellingItem2);
                convertView.setTag(viewHold);
            }else {
                viewHold= (ViewHold) convertView.getTag();
            }
            viewHold.tv_my_sellingItem1.setText("九月厅店销售政策");
            viewHold.tv_my_sellingItem2.setText("2016-12-17至2016-12-18");
            Log.i("test", "getView=======");
			return convertView;
		}

	}
}
