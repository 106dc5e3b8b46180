// Stand-in for the Facebook Audience Network SDK: the ad media area, here a plain view for layouts.
// No media ever plays, so the listener is kept but never called.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    private MediaViewListener listener;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }
}
