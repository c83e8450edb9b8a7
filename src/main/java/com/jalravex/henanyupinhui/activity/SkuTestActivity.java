/*
 * Lets the user pick one value in each of three option groups (weight, colour, package) and greys
 * out each value that cannot form a combination listed in resultList with what is already picked.
 * A grid click toggles that group's pick through MyGridAdapter.setSeclection and stores the picked
 * string in firstSelected, secondSelected or thirdSelected. refalshValue then packs the non-empty
 * picks, in group order, into one, two and three and counts them in selectNum. All three adapters
 * are refreshed, and each getView tests its item against resultList with the search method
 * matching selectNum to choose a red, yellow or grey look. The adapters read the activity's fields
 * directly, so refalshValue must run before any notifyDataSetChanged.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

import java.util.ArrayList;
import java.util.List;

public class SkuTestActivity extends BaseActivity {

    private String TAG = "SkuTestActivity";

    private Context mContext = null;

    /**
     * Holders for the three option groups. Each layout vc_1, vc_2 and vc_3 contains a title and a
     * grid with the same ids, so every lookup in initView goes through the group's own
     * LinearLayout.
     */
    private view_choose_info vc_1;
    private view_choose_info vc_2;
    private view_choose_info vc_3;

    private MyGridAdapter myUnitAdapter;
    private MyGridAdapter myColorAdapter;
    private MyGridAdapter myPackageAdapter;

    private List<String> unitList = new ArrayList<>();
    private List<String> colorList = new ArrayList<>();
    private List<String> packageList = new ArrayList<>();
    /**
     * Allowed combinations as "(unit,colour,package)" strings. Matching uses String.contains, so a
     * value counts as present if its text occurs anywhere in a row.
     */
    private List<String> resultList = new ArrayList<>();

    boolean isUnitClick = false;
    boolean isColorClick = false;
    boolean isPackageClick = false;

    /**
     * The value currently picked in each group, or null when that group has no pick.
     */
    private String firstSelected = null;
    private String secondSelected = null;
    private String thirdSelected = null;

    /**
     * Compact form of the picks built by refalshValue: one holds the earliest picked group's
     * value, two the next and three the last, and the slots past selectNum stay null.
     */
    private String one = null;
    private String two = null;
    private String three = null;

    /**
     * Number of groups with a pick, from 0 to 3; getView uses it to choose which search method to
     * call.
     */
    private int selectNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sku_test);
        mContext = this;

        // initView must run first because initVaue dereferences the views it looks up.
        initView();
        initVaue();

    }

    private void initView() {
        vc_1 = new view_choose_info();
        vc_2 = new view_choose_info();
        vc_3 = new view_choose_info();

        vc_2.ll_vc = (LinearLayout) findViewById(R.id.vc_2);
        vc_3.ll_vc = (LinearLayout) findViewById(R.id.vc_3);
        vc_1.ll_vc = (LinearLayout) findViewById(R.id.vc_1);

        vc_1.gridView = (GridView) vc_1.ll_vc.findViewById(R.id.gv_goodinfo);
        vc_2.gridView = (GridView) vc_2.ll_vc.findViewById(R.id.gv_goodinfo);
        vc_3.gridView = (GridView) vc_3.ll_vc.findViewById(R.id.gv_goodinfo);

        vc_1.title = (TextView) vc_1.ll_vc.findViewById(R.id.tv_title);
        vc_2.title = (TextView) vc_2.ll_vc.findViewById(R.id.tv_title);
        vc_3.title = (TextView) vc_3.ll_vc.findViewById(R.id.tv_title);
    }

    /**
     * Fills the three option lists and the allowed combinations, then binds each group's title,
     * adapter and click listener.
     */
    private void initVaue() {
        unitList.add("100");
        unitList.add("101");

        unitList.add("102");

        colorList.add("200");
        colorList.add("201");

        colorList.add("202");

        packageList.add("300");
        packageList.add("301");
        packageList.add("302");

        resultList.add("(100,201,300)");
        resultList.add("(100,202,301)");
        resultList.add("(101,200,302)");
        resultList.add("(101,202,302)");
        resultList.add("(102,202,301)");
        resultList.add("(102,202,302)");


        // The unit listener uses myColorAdapter and myPackageAdapter, which are assigned further
        // down. This works because the listener only runs on a click, after initVaue has returned.
        myUnitAdapter = new MyGridAdapter(unitList);
        vc_1.ll_vc.setVisibility(View.VISIBLE);
        vc_1.title.setText("重量");
        vc_1.gridView.setAdapter(myUnitAdapter);
        vc_1.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // setSeclection returns false when the already-picked cell is tapped again, and
                // that clears the group's pick instead of setting it.
                if (myUnitAdapter.setSeclection(position) == true) {
                    isUnitClick = true;
                    firstSelected = unitList.get(position);
                } else {
                    isUnitClick = false;
                    firstSelected = null;
                }
                Log.i(TAG, "myUnitAdapter");
                Log.i(TAG, "firstSelected = " + firstSelected);
                Log.i(TAG, "secondSelected = " + secondSelected);
                Log.i(TAG, "thirdSelected = " + thirdSelected);

                // refalshValue runs before the refreshes so every getView sees the new one, two,
                // three and selectNum. All three grids are redrawn because a pick in one group
                // changes which cells are enabled in the others.
                refalshValue();
                myColorAdapter.notifyDataSetChanged();
                myUnitAdapter.notifyDataSetChanged();
                myPackageAdapter.notifyDataSetChanged();
            }
        });

        myColorAdapter = new MyGridAdapter(colorList);
        vc_2.ll_vc.setVisibility(View.VISIBLE);
        vc_2.title.setText("颜色");
        vc_2.gridView.setAdapter(myColorAdapter);
        vc_2.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (myColorAdapter.setSeclection(position) == true) {
                    isColorClick = true;
                    secondSelected = colorList.get(position);
                } else {
                    isColorClick = false;
                    secondSelected = null;
                }
                Log.i(TAG, "myColorAdapter");
                Log.i(TAG, "firstSelected = " + firstSelected);
                Log.i(TAG, "secondSelected = " + secondSelected);
                Log.i(TAG, "thirdSelected = " + thirdSelected);

                refalshValue();
                myColorAdapter.notifyDataSetChanged();
                myUnitAdapter.notifyDataSetChanged();
                myPackageAdapter.notifyDataSetChanged();

            }
        });

        myPackageAdapter = new MyGridAdapter(packageList);
        vc_3.ll_vc.setVisibility(View.VISIBLE);
        vc_3.title.setText("套餐");
        vc_3.gridView.setAdapter(myPackageAdapter);
        vc_3.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myPackageAdapter.setSeclection(position) == true) {
                    isPackageClick = true;
                    thirdSelected = packageList.get(position);
                } else {
                    isPackageClick = false;
                    thirdSelected = null;
                }
                Log.i(TAG, "myPackageAdapter");
                Log.i(TAG, "firstSelected = " + firstSelected);
                Log.i(TAG, "secondSelected = " + secondSelected);
                Log.i(TAG, "thirdSelected = " + thirdSelected);

                refalshValue();
                myColorAdapter.notifyDataSetChanged();
                myUnitAdapter.notifyDataSetChanged();
                myPackageAdapter.notifyDataSetChanged();
            }
        });

    }

    private void refalshValue() {
        // Reset first, so when nothing is picked the result is selectNum 0 with one, two and three
        // all null.
        selectNum = 0;
        one = null;
        two = null;
        three = null;
        // The seven branches below each test a different pattern of empty and non-empty picks, so
        // at most one matches, and each keeps group order. For example, first null, second "202"
        // and third "301" give one "202", two "301" and selectNum 2.
        if (!TextUtils.isEmpty(firstSelected) && TextUtils.isEmpty(secondSelected) && TextUtils.isEmpty(thirdSelected)) {

            one = firstSelected;
            selectNum = 1;
        }

        if (TextUtils.isEmpty(firstSelected) && !TextUtils.isEmpty(secondSelected) && TextUtils.isEmpty(thirdSelected)) {

            one = secondSelected;
            selectNum = 1;
        }

        if (TextUtils.isEmpty(firstSelected) && TextUtils.isEmpty(secondSelected) && !TextUtils.isEmpty(thirdSelected)) {

            one = thirdSelected;
            selectNum = 1;
        }

        if (!TextUtils.isEmpty(firstSelected) && !TextUtils.isEmpty(secondSelected) && TextUtils.isEmpty(thirdSelected)) {
            one = firstSelected;
            two = secondSelected;
            selectNum = 2;
        }

        if (!TextUtils.isEmpty(firstSelected) && TextUtils.isEmpty(secondSelected) && !TextUtils.isEmpty(thirdSelected)) {
            one = firstSelected;
            two = thirdSelected;
            selectNum = 2;
        }

        if (TextUtils.isEmpty(firstSelected) && !TextUtils.isEmpty(secondSelected) && !TextUtils.isEmpty(thirdSelected)) {
            one = secondSelected;
            two = thirdSelected;
            selectNum = 2;
        }

        if (!TextUtils.isEmpty(firstSelected) && !TextUtils.isEmpty(secondSelected) && !TextUtils.isEmpty(thirdSelected)) {
            one = firstSelected;
            two = secondSelected;
            three = thirdSelected;
            selectNum = 3;
        }

        Log.i(TAG, "refalshValue");
        Log.i(TAG, "one = " + one);
        Log.i(TAG, "two = " + two);
        Log.i(TAG, "three = " + three);
        Log.i(TAG, "selectNum = " + selectNum);
    }

    /**
     * True as soon as some row contains both the single pick and value. With one "100", value
     * "201" matches "(100,201,300)", while "302" appears in no row that also holds "100", so it
     * returns false. getView calls it only when selectNum is 1, so one is set.
     */
    private boolean searchInResultFirst(String value) {
        boolean isRight = false;
        for (int i = 0; i < resultList.size(); i++) {
            String result = resultList.get(i);
            if (result.contains(one) && result.contains(value)) {
                isRight = true;
                break;
            }
        }
        return isRight;
    }

    /**
     * Same scan with two picks: a row must contain one, two and value. getView calls it only when
     * selectNum is 2.
     */
    private boolean searchInResultSecond(String value) {
        boolean isRight = false;
        for (int i = 0; i < resultList.size(); i++) {
            String result = resultList.get(i);
            if (result.contains(one) && result.contains(two) && result.contains(value)) {
                isRight = true;
                break;
            }
        }
        return isRight;
    }

    /**
     * Same scan with all three picks: a row must contain one, two, three and value. It is called
     * only when selectNum is 3.
     */
    private boolean searchInResultThird(String value) {
        boolean isRight = false;
        for (int i = 0; i < resultList.size(); i++) {
            String result = resultList.get(i);
            if (result.contains(one) && result.contains(two) && result.contains(three) && result.contains(value)) {
                isRight = true;
                break;
            }
        }
        return isRight;
    }

    /**
     * Grid adapter for one option group. mlist is the activity's list for that group, and
     * clickTemp is the picked position, or -1 when none is picked.
     */
    private class MyGridAdapter extends BaseAdapter {

        private List<String> mlist;

        public int clickTemp = -1;

        public MyGridAdapter(List<String> list) {
            this.mlist = list;
        }

        /**
         * Single-choice toggle: tapping a new position picks it and returns true, and tapping the
         * picked position again resets clickTemp to -1 and returns false.
         */
        public boolean setSeclection(int position) {
            boolean selected = false;
            if (clickTemp != position) {
                clickTemp = position;
                selected = true;
            } else {
                clickTemp = -1;
                selected = false;
            }
            return selected;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TextView itemView;
            // The TextView is stored as the row's tag, so a recycled row skips inflating and
            // findViewById.
            if (convertView != null && convertView.getTag() != null) {
                itemView = (TextView) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_info, null);
                itemView = (TextView) convertView.findViewById(R.id.tv_choice);
                convertView.setTag(itemView);
            }

            // The picks include this group's own value, so other cells in a picked group usually
            // fail the search: with one "100", cells "101" and "102" match no row that contains
            // "100". When selectNum is 0 no search runs, isRight stays false, and the yellow
            // branch below covers that case.
            boolean isRight = false;
            if (selectNum == 1) {
                isRight = searchInResultFirst(mlist.get(position));
            } else if (selectNum == 2) {
                isRight = searchInResultSecond(mlist.get(position));
            } else if (selectNum == 3) {
                isRight = searchInResultThird(mlist.get(position));
            }

            // The picked cell is red while its combination still exists and grey otherwise.
            if (clickTemp == position) {
                if (isRight) {
                    itemView.setBackgroundResource(R.drawable.bg_btn_red);
                    itemView.setTextColor(mContext.getResources().getColor(R.color.white));
                    itemView.setEnabled(true);
                    // Each branch sets enabled and clickable explicitly, because rows are recycled
                    // and may still carry another cell's state.
                    itemView.setClickable(false);
                    convertView.setClickable(false);
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_btn_gray);
                    itemView.setTextColor(mContext.getResources().getColor(R.color.black));
                    itemView.setEnabled(false);
                    // A clickable row takes the touch itself, so the grid's item-click listener
                    // does not fire for a grey cell, and the empty listener makes the tap do
                    // nothing.
                    convertView.setClickable(true);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            return;
                        }
                    });
                }
            } else {
                // With no pick in any group, each unpicked cell is shown yellow and enabled.
                if (selectNum == 0) {
                    itemView.setBackgroundResource(R.drawable.bg_btn_yellow);
                    itemView.setTextColor(mContext.getResources().getColor(R.color.black));
                    itemView.setEnabled(true);
                    itemView.setClickable(false);
                    convertView.setClickable(false);
                } else {
                    if (isRight) {
                        itemView.setBackgroundResource(R.drawable.bg_btn_yellow);
                        itemView.setTextColor(mContext.getResources().getColor(R.color.black));
                        itemView.setEnabled(true);
                        itemView.setClickable(false);
                        convertView.setClickable(false);
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_btn_gray);
                        itemView.setTextColor(mContext.getResources().getColor(R.color.black));
                        itemView.setEnabled(false);
                        convertView.setClickable(true);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                return;
                            }
                        });
                    }
                }
            }
            itemView.setText(mlist.get(position));

            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the three picks when the activity is destroyed.
        firstSelected = null;
        secondSelected = null;
        thirdSelected = null;
    }

    private class view_choose_info {
        LinearLayout ll_vc;
        TextView title;
        GridView gridView;
    }
}
