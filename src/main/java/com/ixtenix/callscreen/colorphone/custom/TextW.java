package com.ixtenix.callscreen.colorphone.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixtenix.callscreen.colorphone.utils.AppUtils;

/**
 * A TextView sized relative to the screen width. Black text unless set otherwise.
 */
public class TextW extends AppCompatTextView {

    public TextW(Context context) {
        super(context);
        setTextColor(Color.BLACK);
    }

    public TextW(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.BLACK);
    }

    /**
     * Sets the font weight (400 regular, 600 semi-bold) and the text size as a percentage of the
     * screen width, e.g. 5 on a 1080 px screen gives 54 px.
     */
    public void setTextStyle(int weight, float sizePercentOfWidth) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppUtils.getScreenWidth(getContext()) * sizePercentOfWidth / 100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTypeface(Typeface.create(Typeface.DEFAULT, weight, false));
        } else {
            setTypeface(Typeface.DEFAULT, weight >= 600 ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
