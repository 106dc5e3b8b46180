package com.hk.lanlatec.ludo.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hk.lanlatec.ludo.Utils.Constant;

/**
 * The TextView of the layouts' titles and labels, in the app's font.
 */
public class AppTextView extends TextView {

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), Constant.roboto_font_path));
    }
}
