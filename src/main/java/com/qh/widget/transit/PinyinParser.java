/*
 * Turns text into toneless lowercase pinyin one character at a time through pinyin4j, using one
 * lazily built parser that holds the shared output format.
 */
package com.qh.widget.transit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，非汉字原样保留
 */
public class PinyinParser
{
	private static PinyinParser instance;
	private HanyuPinyinOutputFormat format;

	private PinyinParser()
	{
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so 绿 becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static PinyinParser getInstance()
	{
		if (instance == null)
		{
			instance = new PinyinParser();
		}
		return instance;
	}

	/**
	 * Each Chinese character becomes its first reading, e.g. "顺丰" gives "shunfeng".
	 */
	public String getPinyin(String text)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray())
		{
			String[] pinyins = null;
			try
			{
				// pinyin4j returns null for characters that are not Chinese; where a character has
				// several readings, the first in the array is used.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			}
			catch (BadHanyuPinyinOutputFormatCombination e)
			{
				e.printStackTrace();
			}
			// A null or empty result, including after a rejected format, keeps the original
			// character, so "A1顺" gives "A1shun".
			if (pinyins != null && pinyins.length > 0)
			{
				sb.append(pinyins[0]);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
