/*
 * Lets a store owner choose which of the store's products belong to one product group. The group
 * arrives as a JSON string in the group_info extra and is parsed in onCreate. The store product
 * list is then fetched by an async task, and its reply, delivered to the shared handler, fills a
 * multi-choice list with the group's current members pre-checked. Saving collects the checked
 * product ids and sends them with the group's id, title and description through a second task, and
 * the handler returns the updated group to the caller. The two task fields double as busy flags
 * and are cleared when their reply arrives.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.EditStoreProductGroupTask;
import com.jalravex.henanyupinhui.task.GetStoreProductListAsyncTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 修改分组商品: 从本店商品中勾选分组的商品, 保存后把新的分组信息(group_info)返回
 */
public class AddGroupProductActivity extends BaseActivity
{
	private ListView lvProduct = null;
	/**
	 * Group being edited. It stays null if the group_info extra is missing or does not parse,
	 * which makes onSave do nothing.
	 */
	private JSONObject jsonGroup = null;
	/**
	 * Store products in list order. Row i of the list view is element i here, so checked positions
	 * map straight to product ids.
	 */
	private JSONArray jaStoreProduct = new JSONArray();
	private GetStoreProductListAsyncTask getStoreProductListTask = null;
	private EditStoreProductGroupTask editStoreProductGroupTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group_product);
		mContext = this;
		TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText(R.string.group_title);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_add_group_product_save).setOnClickListener(this);
		lvProduct = (ListView) findViewById(R.id.lv_add_group_product);
		// Multiple choice mode is what lets isItemChecked report each row's tick in onSave.
		lvProduct.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		try
		{
			jsonGroup = new JSONObject(getIntent().getStringExtra("group_info"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		getStoreProductListTask = new GetStoreProductListAsyncTask(handler, mContext);
		getStoreProductListTask.execute(new String[] { "6", "1", null, null });
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_back:
				finish();
				break;
			case R.id.btn_add_group_product_save:
				onSave();
				break;
		}
	}

	/**
	 * 本店商品列表: 已在分组中的商品默认勾选
	 */
	private void onGetStoreProductListSuccess(JSONObject value) throws Exception
	{
		// A Data string of five characters or fewer, such as an empty array "[]", counts as no
		// products, so the server message is shown and the list stays empty.
		if (!value.getString("ResultCode").equals("1000") || value.getString("Data").length() <= 5)
		{
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			return;
		}
		jaStoreProduct = value.getJSONArray("Data");
		// Ids are wrapped in commas so matching is exact. For group ids 3 and 12 the string is
		// ",3,12,", and product 1 is tested as ",1,", which does not match inside ",12,".
		String groupIds = ",";
		JSONArray jaProduct = jsonGroup.getJSONArray("product");
		for (int i = 0; i < jaProduct.length(); i++)
		{
			groupIds += jaProduct.getJSONObject(i).getString("id") + ",";
		}
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < jaStoreProduct.length(); i++)
		{
			names.add(jaStoreProduct.getJSONObject(i).getString("productName"));
		}
		lvProduct.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < jaStoreProduct.length(); i++)
		{
			lvProduct.setItemChecked(i, groupIds.contains("," + jaStoreProduct.getJSONObject(i).getString("id") + ","));
		}
	}

	private void onSave()
	{
		// A non-null task means a save is already in flight, so repeated taps send only one
		// request.
		if (editStoreProductGroupTask != null || jsonGroup == null)
		{
			return;
		}
		try
		{
			String ids = "";
			for (int i = 0; i < jaStoreProduct.length(); i++)
			{
				if (lvProduct.isItemChecked(i))
				{
					ids += jaStoreProduct.getJSONObject(i).getString("id") + ",";
				}
			}
			// Drops the trailing comma: checked ids 5 and 9 give "5,9," and then "5,9". With
			// nothing checked the string stays empty and is sent as such.
			if (ids.length() > 0)
			{
				ids = ids.substring(0, ids.length() - 1);
			}
			// Parameter order is id, title, product ids, description. Title and description are
			// sent back unchanged from the group passed in.
			String[] p = { jsonGroup.getString("id"), jsonGroup.getString("title"), ids, jsonGroup.getString("description") };
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			editStoreProductGroupTask = new EditStoreProductGroupTask(mContext, handler);
			editStoreProductGroupTask.execute(p);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The progress dialog is dismissed for every message, including ones that only cancel
			// tasks.
			ProgressDialogOperate.dismissProgressDialog();
			try
			{
				switch (msg.what)
				{
					case 78:
						getStoreProductListTask = null;
						onGetStoreProductListSuccess(new JSONObject(msg.obj.toString()));
						break;
					case 130:
						editStoreProductGroupTask = null;
						JSONObject json = new JSONObject(msg.obj.toString());
						// On success the first entry of productGroup becomes the new group_info
						// result, so the caller receives the group as the server returned it.
						if (!json.getBoolean("result"))
						{
							Toast.makeText(mContext, json.getString("Message"), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(mContext, getString(R.string.edit_group_success), Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.putExtra("group_info", json.getJSONArray("productGroup").getJSONObject(0).toString());
							setResult(RESULT_OK, intent);
							finish();
						}
						break;
					case 0:
					case 131:
						// Both task references are cleared because this branch is shared by the
						// list load and the save, and either may have failed.
						getStoreProductListTask = null;
						editStoreProductGroupTask = null;
						Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
						break;
					case 155:
						stopAllTask();
						break;
				}
			}
			catch (Exception e)
			{
				// Any JSON or field error in a reply ends here and is shown to the user as a
				// network timeout.
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Cancels whichever task is still running and clears its field, so later saves are not blocked
	 * by the busy check in onSave.
	 */
	private void stopAllTask()
	{
		if (getStoreProductListTask != null)
		{
			getStoreProductListTask.cancel(true);
			getStoreProductListTask = null;
		}
		if (editStoreProductGroupTask != null)
		{
			editStoreProductGroupTask.cancel(true);
			editStoreProductGroupTask = null;
		}
	}
}
