/*
 * Binds a JSONArray of bank cards to a list where one row at a time is marked by a radio button.
 * setData and setSelectPosition replace the adapter's state and redraw the list. getView reads
 * bankName, bankCardcode and bankType from each object to fill in a title, a line with the last
 * four digits and an icon found by the bank name's pinyin. toPinYin is a separate static helper
 * that turns one Chinese character into its pinyin.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.Pinyin4jUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardAdapter extends BaseAdapter{
	
    private JSONArray mItems;
    Context mContext;
    /**
     * Position whose radio button shows as checked; because it starts at 0, the first row is
     * checked before any call to setSelectPosition.
     */
    private int mSelectPosition = 0;
    
    public BankCardAdapter(Context context) {
        mContext = context;
        // mItems is always null at this point, so the adapter starts with an empty array and
        // getCount returns 0 until setData is called.
        if (mItems == null) {
            mItems = new JSONArray();
            
        }
    }
	
	public JSONArray getData(){
		return mItems;
	}
	
	public void setData(JSONArray jsonBanks){
		mItems = jsonBanks;
		notifyDataSetChanged();
	}
	
	public void setSelectPosition(int position){
		mSelectPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length();
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject jsonBank = null;
		// A position outside the array makes get throw; the exception is swallowed and null is
		// returned.
		try {
			jsonBank = (JSONObject) mItems.get(position);
		} catch (Exception e) {

		}
		return jsonBank;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
        // Rows are recycled: a new view has its child views looked up once and stored as a
        // ViewHolder tag, and later reuses read the tag back.
        if (convertView == null){  
            holder=new ViewHolder();  
              
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_item, parent,false);  
            holder.mImage = (ImageView) convertView.findViewById(R.id.bank_card_icon);
            holder.mTitle = (TextView) convertView.findViewById(R.id.bank_card_title);  
            holder.mInfo = (TextView) convertView.findViewById(R.id.bank_card_info);
            holder.mSelect = (RadioButton) convertView.findViewById(R.id.bank_card_select);
            
            convertView.setTag(holder);  
        }else{  
            holder = (ViewHolder) convertView.getTag();  
        }  
        
        try {
			JSONObject jsonBank = mItems.getJSONObject(position);
			
			String bankName = jsonBank.getString("bankName");
			String bankCardCode = jsonBank.getString("bankCardcode");
			String bankType = jsonBank.getString("bankType");
			
			holder.mTitle.setText(bankName);
			
			Log.e("SelectPosition", "==============SelectPosition===："+mSelectPosition);
			Log.e("SelectPosition", "==============position===："+position);
			
			// Every row sets its checked state on each bind, because a recycled view may still
			// show another row's check.
			holder.mSelect.setChecked((mSelectPosition==position)?true:false);
			
			// Keeps the last four characters of the card number, e.g. "6222021234567890" gives
			// "7890", and the line reads "尾号 7890" followed by two spaces and the card type.
			String freeCode = bankCardCode.substring((bankCardCode.length()-4), bankCardCode.length());
			holder.mInfo.setText("尾号 " + freeCode + "  " + bankType);
			
			// Resolves a mipmap resource whose name is the pinyin string made from the bank name;
			// getIdentifier returns 0 when no such resource exists.
			holder.mImage.setImageResource(mContext.getResources().getIdentifier(Pinyin4jUtils.zh2Pinyin(bankName), "mipmap", mContext.getPackageName()));
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		return convertView;
	}
	
    /**
     * Uses lowercase output, tone marks and the ü character. Only characters in the CJK range
     * 0x4E00 to 0x9FA5 are looked up, and for a character with several readings the first one is
     * returned.
     */
    public static String toPinYin(char zh_char) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        String[] py = null;
        if (zh_char >= 0x4e00 && zh_char <= 0x9fa5) {
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(zh_char, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return py[0];
    }
	
	public class ViewHolder{  
		ImageView mImage;
        TextView mTitle;  
        TextView mInfo;  
        RadioButton mSelect;
    }  
}
