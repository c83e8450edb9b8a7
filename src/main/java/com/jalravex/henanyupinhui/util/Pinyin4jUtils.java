/*
 * Converts text to a lowercase, toneless pinyin string, character by character.
 */
package com.jalravex.henanyupinhui.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class Pinyin4jUtils {

	/** 汉字转小写无声调拼音, 字母保留(小写), 其他字符去掉; 如 "中国银行" -> "zhongguoyinhang" */
	public static String zh2Pinyin(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		// Each Chinese character takes only its first reading, ü is written as v, ASCII letters
		// are lowercased, and everything else is dropped: "A1绿" gives "alv".
		for (char c : str.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else if (Character.isLetter(c) && c < 128) {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
