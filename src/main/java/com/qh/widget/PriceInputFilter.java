/*
 * Input filter for a money field that accepts digits and one decimal point, caps the value at
 * Integer.MAX_VALUE and allows at most two decimal places. In filter, returning null keeps the
 * typed text and returning "" drops it. Returning the replaced slice of dest leaves the field
 * unchanged.
 */
package com.qh.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  描述：限制输入EditText框里面的金额大小
 */
public class PriceInputFilter implements InputFilter {
    public static final int MAX_AMOUNT = Integer.MAX_VALUE;
    public static final int DECIMAL_DIGITS = 2;
    Pattern numberPattern = Pattern.compile("[0-9]*");
    /**
     * Matches a whole amount such as "12" or "12.5" with at most two decimals; it is used only for
     * a whole-text replacement.
     */
    Pattern amountPattern = Pattern.compile("[0-9]+(\\.[0-9]{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String oldStr = dest.toString();
        Matcher m = null;
        System.out.println(oldStr);

        if ("".equals(source.toString())) {
            return null;
        }

        // A whole amount that replaces the field's text (setText) is taken as it is.
        if (dstart == 0 && dend == dest.length() && amountPattern.matcher(source).matches()) {
            return null;
        }

        m = numberPattern.matcher(source);
        // Once the field holds a dot, only digits pass. Before that a single "." may also be
        // typed, so a second dot cannot be entered.
        if (oldStr.contains(".")) {
            if (!m.matches()) {
                return "";
            }
        } else {
            if (!(m.matches() || source.toString().equals("."))) {
                return "";
            }
        }

        // 单独的小数点无法解析为数字
        if (!source.toString().equals("") && !(oldStr + source.toString()).equals(".")) {
            // The new value is taken as the old text with the input appended. "2147483648" exceeds
            // the cap and is refused, and a dot typed after exactly "2147483647" is refused too.
            double newNumber = Double.parseDouble(oldStr + source.toString());
            if (newNumber > MAX_AMOUNT) {
                return dest.subSequence(dstart, dend);
            } else if (newNumber == MAX_AMOUNT) {
                if (source.toString().equals(".")) {
                    return dest.subSequence(dstart, dend);
                }
            }
        }

        if (oldStr.contains(".")) {
            // dend minus the dot's index counts the characters from the dot to the edit point. In
            // "1.23", typing at the end gives 4 - 1 = 3 > 2 and is refused, while typing before
            // the dot is allowed.
            if (dend - oldStr.indexOf(".") > DECIMAL_DIGITS) {
                return dest.subSequence(dstart, dend);
            }
        }

        return null;
    }
}
