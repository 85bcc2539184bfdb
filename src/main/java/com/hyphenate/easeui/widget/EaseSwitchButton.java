package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torsarex.app.imlib.R;

/**
 * An on/off switch drawn as a track with a knob. Clicks go to its click listener, which decides
 * the state through openSwitch and closeSwitch; it starts closed.
 */
public class EaseSwitchButton extends FrameLayout {

    private View thumb;
    private boolean open;

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackgroundResource(R.drawable.ease_switch_track);
        thumb = new View(context);
        thumb.setBackgroundResource(R.drawable.ease_switch_thumb);
        int size = getResources().getDimensionPixelSize(R.dimen.ease_switch_thumb_size);
        addView(thumb, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        closeSwitch();
    }

    public void openSwitch() {
        open = true;
        show(Gravity.END);
    }

    public void closeSwitch() {
        open = false;
        show(Gravity.START);
    }

    private void show(int side) {
        setSelected(open);
        LayoutParams params = (LayoutParams) thumb.getLayoutParams();
        params.gravity = side | Gravity.CENTER_VERTICAL;
        thumb.setLayoutParams(params);
    }
}
