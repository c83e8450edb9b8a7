/*
 * Three linked spinners over a fixed province, city and county table. The province list is built
 * once, and each province choice refills the cities, which in turn refill the counties. Preset
 * city and county names are reselected whenever they appear in a refreshed list; otherwise the
 * first entry is chosen. The code getters look up the row that matches all three selected names,
 * and isFullArea tells whether enough has been chosen.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jalravex.henanyupinhui.R;

import java.util.ArrayList;

/**
 * 省/市/区县选择对话框, 数据为下面的一张小表
 */
public class ChoiseAreaDialog extends Dialog implements AdapterView.OnItemSelectedListener {

	/** 每行: 省, 省编码, 市, 市编码, 区县, 区县编码 */
	private static final String[][] AREAS = {
			{ "河南省", "410000", "郑州市", "410100", "中原区", "410102" },
			{ "河南省", "410000", "郑州市", "410100", "二七区", "410103" },
			{ "河南省", "410000", "郑州市", "410100", "金水区", "410105" },
			{ "河南省", "410000", "开封市", "410200", "龙亭区", "410202" },
			{ "河南省", "410000", "开封市", "410200", "鼓楼区", "410204" },
			{ "河南省", "410000", "洛阳市", "410300", "西工区", "410303" },
			{ "河南省", "410000", "洛阳市", "410300", "涧西区", "410305" },
			{ "北京市", "110000", "北京市", "110100", "东城区", "110101" },
			{ "北京市", "110000", "北京市", "110100", "海淀区", "110108" } };

	private Spinner sp_province, sp_city, sp_county;
	private ArrayList<String> mProvinces = new ArrayList<String>();
	private ArrayList<String> mCities = new ArrayList<String>();
	private ArrayList<String> mCounties = new ArrayList<String>();
	private ArrayAdapter<String> mCityAdapter, mCountyAdapter;
	/** 打开时已有的市和区县, 列表刷新时优先选中 */
	private String mCity, mCounty;
	/** 是否必须选到区县 */
	private boolean mNeedCounty;

	public ChoiseAreaDialog(Context context, String province, String city, String county, boolean needCounty) {
		super(context, R.style.WeidianAlertDialogTheme);
		setContentView(R.layout.dialog_choise_area);
		mCity = city;
		mCounty = county;
		mNeedCounty = needCounty;

		sp_province = (Spinner) findViewById(R.id.sp_choise_province);
		sp_city = (Spinner) findViewById(R.id.sp_choise_city);
		sp_county = (Spinner) findViewById(R.id.sp_choise_county);
		for (String[] row : AREAS) {
			if (!mProvinces.contains(row[0])) {
				mProvinces.add(row[0]);
			}
		}
		sp_province.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mProvinces));
		mCityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mCities);
		sp_city.setAdapter(mCityAdapter);
		mCountyAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mCounties);
		sp_county.setAdapter(mCountyAdapter);

		// An unknown or null province gives indexOf -1, so Math.max falls back to the first entry;
		// fillCities then cascades on to the counties.
		sp_province.setSelection(Math.max(mProvinces.indexOf(province), 0));
		fillCities();
		// Listeners are attached after the initial fill. Any later selection callback reruns the
		// fill, which again prefers mCity and mCounty, so the preset choice survives.
		sp_province.setOnItemSelectedListener(this);
		sp_city.setOnItemSelectedListener(this);
	}

	private void fillCities() {
		mCities.clear();
		for (String[] row : AREAS) {
			// Cities are deduplicated because each table row is one county; for example, the seven
			// 河南省 rows yield 郑州市, 开封市 and 洛阳市.
			if (row[0].equals(getProvince()) && !mCities.contains(row[2])) {
				mCities.add(row[2]);
			}
		}
		mCityAdapter.notifyDataSetChanged();
		sp_city.setSelection(Math.max(mCities.indexOf(mCity), 0));
		fillCounties();
	}

	private void fillCounties() {
		mCounties.clear();
		for (String[] row : AREAS) {
			if (row[0].equals(getProvince()) && row[2].equals(getCity())) {
				mCounties.add(row[4]);
			}
		}
		mCountyAdapter.notifyDataSetChanged();
		sp_county.setSelection(Math.max(mCounties.indexOf(mCounty), 0));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == sp_province) {
			fillCities();
		} else if (parent == sp_city) {
			fillCounties();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void setCancelBtnListener(View.OnClickListener listener) {
		findViewById(R.id.btn_common_dialog_negative).setOnClickListener(listener);
	}

	public void setOkBtnListener(View.OnClickListener listener) {
		findViewById(R.id.btn_common_dialog_positive).setOnClickListener(listener);
	}

	/**
	 * With needCounty false a chosen city is enough; otherwise a county must also be selected.
	 */
	public boolean isFullArea() {
		return sp_city.getSelectedItem() != null && (!mNeedCounty || sp_county.getSelectedItem() != null);
	}

	/**
	 * Reads mProvinces by position; that list is filled once in the constructor and never changes.
	 */
	public String getProvince() {
		return mProvinces.get(sp_province.getSelectedItemPosition());
	}

	public String getCity() {
		return (String) sp_city.getSelectedItem();
	}

	public String getCounty() {
		return (String) sp_county.getSelectedItem();
	}

	public String getProvinceCode() {
		return findCode(1);
	}

	public String getCityCode() {
		return findCode(3);
	}

	public String getCountyCode() {
		return findCode(5);
	}

	/** 在表中找到当前选中的那一行, 取第 column 列的编码 */
	private String findCode(int column) {
		for (String[] row : AREAS) {
			if (row[0].equals(getProvince()) && row[2].equals(getCity()) && row[4].equals(getCounty())) {
				return row[column];
			}
		}
		return "";
	}
}
