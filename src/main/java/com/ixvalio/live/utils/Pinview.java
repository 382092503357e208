/*
 * Builds six one-character numeric boxes in a centred horizontal row and moves focus between them
 * from two listeners per box. Both listeners find neighbours through the shared fields array by
 * the position each box was created at. getValue and setValue read and write the whole code across
 * the boxes.
 */
package com.ixvalio.live.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * OTP entry: a row of six one-digit boxes. Typing a digit moves to the next box, delete in an
 * empty box goes back one.
 */
public class Pinview extends LinearLayout {

    private static final int PIN_LENGTH = 6;

    private final EditText[] fields = new EditText[PIN_LENGTH];

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int width = dp(40);
        int margin = dp(4);
        for (int i = 0; i < PIN_LENGTH; i++) {
            // A final copy of i, so each listener keeps its own position; fields is fully filled
            // by the time any listener can fire.
            final int index = i;
            EditText field = new EditText(context);
            field.setGravity(Gravity.CENTER);
            field.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The one-character cap is what lets afterTextChanged treat a length of 1 as a
            // finished digit.
            field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only the box with focus moves focus on, so setText on a box without focus
                    // leaves focus where it is; the last box has no next box and keeps focus.
                    if (s.length() == 1 && index < PIN_LENGTH - 1 && fields[index].hasFocus()) {
                        fields[index + 1].requestFocus();
                    }
                }
            });
            field.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts only on key-down of delete in an already empty box after the first;
                    // clearing the previous box means one press both steps back and erases that
                    // digit, and returning true consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && fields[index].length() == 0 && index > 0) {
                        fields[index - 1].setText("");
                        fields[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(field, params);
            fields[i] = field;
        }
    }

    /**
     * The digits typed so far, left to right.
     */
    public String getValue() {
        // Empty boxes add nothing, so gaps close up: boxes "1", "", "3" give "13".
        StringBuilder value = new StringBuilder();
        for (EditText field : fields) {
            value.append(field.getText());
        }
        return value.toString();
    }

    /**
     * Puts the first six characters into the boxes and clears the rest.
     */
    public void setValue(String value) {
        for (int i = 0; i < PIN_LENGTH; i++) {
            // A null value clears every box; "1234" fills four boxes and empties the last two.
            fields[i].setText(value != null && i < value.length() ? String.valueOf(value.charAt(i)) : "");
        }
    }

    /**
     * Converts dp to pixels with the display density; at a density of 2, dp(40) is 80 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
