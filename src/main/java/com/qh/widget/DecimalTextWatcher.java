/*
 * Limits how many digits may follow the decimal point in an EditText, turns a bare "." into "0."
 * and drops a leading zero, then reports each settled value to a listener. attachWatcher stores
 * the field, the listener and the digit limit in this instance and adds a TextWatcher to the
 * field. onTextChanged corrects the text with setText, which fires the watcher again.
 * afterTextChanged holds back the report until the text fits the limit. The watcher reads the
 * instance fields, so one instance should serve one field: a second attachWatcher call points
 * earlier watchers at the new field and listener.
 */
package com.qh.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 *  描述：限制输入EditText框里面的小数位数
 */
public class DecimalTextWatcher{
    private OnTextSettledListener listener;
    private EditText editText;
    private int decimalDigits;

    public void attachWatcher(EditText editText, OnTextSettledListener listener){
        // Defaults to two decimal places.
        attachWatcher(editText, listener, 2);
    }

    public void attachWatcher(EditText editText, OnTextSettledListener listener, int decimalDigits){
        this.decimalDigits = decimalDigits;
        this.editText = editText;
        this.listener = listener;
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().contains(".")) {
                    // Digits after the dot equal length minus one minus the dot's index. With a
                    // limit of 2, "1.234" gives 5 - 1 - 1 = 3, so it is cut to indexOf + 2 + 1 = 4
                    // characters, "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > DecimalTextWatcher.this.decimalDigits) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + DecimalTextWatcher.this.decimalDigits + 1);
                        DecimalTextWatcher.this.editText.setText(s);
                        // setText resets the cursor, so it is put back at the end of the shortened
                        // text.
                        DecimalTextWatcher.this.editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the cursor after the dot at index 2.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    DecimalTextWatcher.this.editText.setText(s);
                    DecimalTextWatcher.this.editText.setSelection(2);
                }

                // A leading zero not followed by a dot is dropped, so "05" becomes "5" and "012"
                // becomes "12".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        DecimalTextWatcher.this.editText.setText(s.subSequence(1, s.length()));
                        // The text is now one character shorter, so the cursor goes to its new
                        // end.
                        DecimalTextWatcher.this.editText.setSelection(s.length() - 1);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the listener while too many decimals are present; the re-entry from
                // setText reports the trimmed text instead. The field's own text is reported, so a
                // change corrected by setText ends with the corrected text.
                if(s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > DecimalTextWatcher.this.decimalDigits) {
                        return;
                    }
                }
                DecimalTextWatcher.this.listener.onTextSettled(DecimalTextWatcher.this.editText.getText());
            }
        });
    }

    public interface OnTextSettledListener{
        /**
         * Receives the field's current Editable after every change that stays within the decimal
         * limit, including the re-entrant change made by the watcher's own setText.
         */
        void onTextSettled(Editable s);
    }
}
