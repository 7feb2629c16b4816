package com.action.hzzq.sporter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker used for the date, hour and minute columns of the publish date page.
 */
public class DateNumberPicker extends NumberPicker {

    public DateNumberPicker(Context context) {
        super(context);
    }

    /**
     * The layout inflater calls this two-argument constructor when the picker is declared in XML.
     */
    public DateNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
