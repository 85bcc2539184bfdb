/*
 * A two-column wheel picker overlay: the first wheel lists top-level entries and the second lists
 * the sub-items of whichever top-level entry is current. setData fills the first wheel, installs a
 * change listener that rebuilds the second wheel, and fills the second wheel from entry 0. The OK
 * button passes the chosen pair to the registered listener and fades the view out. Cancel, and
 * taps on the container, only fade it out. show and close fade the whole layout in and out over
 * 400 ms.
 */
package com.torsarex.app.frameworklib.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.ui.widgets.wheel.OnWheelChangedListener;
import com.torsarex.app.frameworklib.ui.widgets.wheel.WheelView;
import com.torsarex.app.frameworklib.ui.widgets.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

public class Custom2Pickers extends RelativeLayout {

    /**
     * Top-level wheel; its current index selects an entry of datas.
     */
    private WheelView wheel;
    /**
     * Second wheel; its rows come from the sub-items of the first wheel's current entry and are
     * rebuilt in setData and on each change.
     */
    private WheelView wheel2;
    Context mContext;

    View.OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // setData must have run before OK is pressed, because datas is read by index here.
            if (v.getId() == R.id.id_ok) {
                int position = wheel.getCurrentItem();
                int position2 = wheel2.getCurrentItem();
                if (onSelectItemListener != null) {
                    // The second wheel's index refers to the sub-item list of the first wheel's
                    // current entry; an entry without sub-items is chosen alone, with null.
                    List<CustomPickerItem> items = datas.get(position).items;
                    onSelectItemListener.OnSelect(datas.get(position), items != null && position2 < items.size() ? items.get(position2) : null);
                }
                // The picker closes after OK whether or not a listener is set.
                close();
            } else if (v.getId() == R.id.id_cancel) {
                close();
            }

        }
    };
    public Custom2Pickers(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    public Custom2Pickers(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    On2PickerSelectItemListener onSelectItemListener;

    public void setOnSelectItemListener(On2PickerSelectItemListener l) {
        onSelectItemListener = l;
    }

    public interface On2PickerSelectItemListener{
        void OnSelect(CustomPickerItem item,CustomPickerItem item2);
    }

    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_picker_2column, this);
        wheel = view.findViewById(R.id.id_wheel);
        // Each wheel shows seven rows at once.
        wheel.setVisibleItems(7);
        wheel2= view.findViewById(R.id.id_wheel2);
        wheel2.setVisibleItems(7);

        findViewById(R.id.id_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.id_ok).setOnClickListener(onClickListener);
        // Taps on the container that no child button handles also dismiss the picker, without a
        // selection.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });

    }

    public List<CustomPickerItem> getData() {
        return datas;
    }


    /**
     * Held so that OK can map wheel indexes back to items; each setData call replaces it.
     */
    List<CustomPickerItem> datas;
    /**
     * Kept so the next setData can detach the previous listener instead of adding a second one.
     */
    OnWheelChangedListener changingListener;

    /**
     * The list must not be empty, because the second wheel is seeded from entry 0. Example:
     * entries A (sub-items x, y) and B (none) give a first wheel of A, B and a second wheel of x,
     * y. Moving the first wheel to B empties the second.
     */
    public void setData(final List<CustomPickerItem> list) {
        datas = list;
        String[] strs = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            CustomPickerItem item = datas.get(i);
            strs[i] = item.name;
        }
        // The -1 passed as the adapter's current index marks no row for highlighting.
        wheel.setViewAdapter(new DateArrayAdapter(mContext, strs, -1));
        // When the first wheel moves, the second is rebuilt from the new entry's sub-items and
        // reset to the top. This keeps position2 inside the new list. An entry with null or no
        // sub-items gives an empty second wheel. The previous call's listener is removed first.
        wheel.removeChangingListener(changingListener);
        changingListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                CustomPickerItem item=list.get(newValue);
                String[] strs=new String[0];
                if(item.items!=null &&item.items.size()>0) {
                    strs = new String[item.items.size()];
                    for (int i = 0; i < item.items.size(); i++) {
                        CustomPickerItem item2 = item.items.get(i);
                        strs[i] = item2.name;
                    }
                }
                wheel2.setViewAdapter(new DateArrayAdapter(mContext, strs, -1));
                wheel2.setCurrentItem(0);
            }
        };
        wheel.addChangingListener(changingListener);

        // Seeds the second wheel directly, since the change listener fires only on later moves of
        // the first wheel.
        CustomPickerItem item=list.get(0);
        strs=new String[0];
        if(item.items!=null &&item.items.size()>0) {
            strs = new String[item.items.size()];
            for (int i = 0; i < item.items.size(); i++) {
                CustomPickerItem item2 = item.items.get(i);
                strs[i] = item2.name;
            }
        }
        wheel2.setViewAdapter(new DateArrayAdapter(mContext, strs, -1));
        wheel2.setCurrentItem(0);
    }


    public void show(){
        animateShow();
    }

    /**
     * Fades from full to 0.1 opacity over 400 ms and only then hides the view with GONE, so the
     * view stays laid out during the fade.
     */
    public void close() {
        AlphaAnimation animation_alpha = new AlphaAnimation(1.0f, 0.1f);
        animation_alpha.setDuration(400);
        animation_alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
        startAnimation(animation_alpha);
    }

    public void animateShow() {
        // The view is made visible before the fade-in starts so the animation is drawn.
        setVisibility(VISIBLE);
        AlphaAnimation animation_alpha = new AlphaAnimation(0.1f, 1.0f);
        animation_alpha.setDuration(400);
        startAnimation(animation_alpha);
    }

    /**
     * Array adapter that draws rows in the sans-serif typeface; getItem records the last requested
     * index in currentItem.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
