/*
 * A single-column wheel picker overlay that shows the names of a list of items and reports the
 * chosen one. setData, or show, which calls it, fills the wheel, moves it to the entry matching a
 * given item and fades the view in. OK passes the wheel's index and the item at that index to the
 * listener, then fades the view out. Cancel, and taps on the container, only fade it out.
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
import com.torsarex.app.frameworklib.ui.widgets.wheel.WheelView;
import com.torsarex.app.frameworklib.ui.widgets.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

public class CustomPickers extends RelativeLayout {

    private WheelView wheel;
    Context mContext;

    /**
     * OK reads the wheel's current index into datas, so setData must have run first; the listener
     * receives both the index and the item.
     */
    View.OnClickListener onClickListener=new OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.id_ok){
                int position=wheel.getCurrentItem();
                if(onSelectItemListener!=null){
                    onSelectItemListener.OnSelect(position,datas.get(position));
                }
                close();
            }else if(v.getId()==R.id.id_cancel){
                close();
            }

        }
    };
    public CustomPickers(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }
    public CustomPickers(Context context) {
        super(context);
        mContext=context;
        initView();
    }


    OnSelectItemListener onSelectItemListener;
    public void setOnSelectItemListener(OnSelectItemListener l){
        onSelectItemListener=l;
    }
    public interface OnSelectItemListener{
        public void OnSelect(int position, CustomPickerItem item);
    }

    public void initView(){
        View view= LayoutInflater.from(mContext).inflate(R.layout.layout_picker_custom,this);
        wheel= view.findViewById(R.id.id_wheel);
        wheel.setVisibleItems(7);

        findViewById(R.id.id_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.id_ok).setOnClickListener(onClickListener);


        // Taps on the container that no child handles close the picker without a selection.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                close();
            }
        });

    }

    List<CustomPickerItem> datas;

    /**
     * Preselects the entry whose id and name both equal currentPicker's; with no match or a null
     * currentPicker the wheel starts at 0. When currentPicker is given, each item's id must be
     * non-null. Example: for items (1, "a") and (2, "b") with currentPicker (2, "b"), pos becomes
     * 1. If several entries match, the last one wins, because the loop does not stop at a match.
     */
    public void setData(List<CustomPickerItem> datas,CustomPickerItem currentPicker){
        this.datas=datas;
        String[] strs=new String[ datas.size()];
        int pos=0;
        for(int i=0;i<datas.size();i++){
            CustomPickerItem item=datas.get(i);
            strs[i]=item.name;
            if(currentPicker!=null && item.id.equals(currentPicker.id) && item.name.equals(currentPicker.name)) pos=i;
        }
        // The adapter receives pos as the index to highlight, and the wheel is also moved to pos.
        wheel.setViewAdapter(new DateArrayAdapter(mContext, strs, pos));
        wheel.setCurrentItem(pos);
        // Setting data also makes the picker visible with its fade-in.
        animateShow();
    }

    public void show(List<CustomPickerItem> datas,CustomPickerItem defaultPicker){
        setData(datas,defaultPicker);
    }


    /**
     * Fades to 0.1 opacity over 400 ms and sets GONE only when the fade ends.
     */
    public void close(){
        AlphaAnimation animation_alpha = new AlphaAnimation(1.0f,0.1f);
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

    public void animateShow(){
        // The view is made visible before the fade-in starts so the animation is drawn.
        setVisibility(VISIBLE);
        AlphaAnimation animation_alpha = new AlphaAnimation(0.1f,1.0f);
        animation_alpha.setDuration(400);
        startAnimation(animation_alpha);
    }

    /**
     * Adapter that draws rows in sans-serif; getItem stores the last requested index in
     * currentItem before delegating.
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
