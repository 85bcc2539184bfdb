/*
 * A horizontal row of five 20 dp images that shows an integer rating, using one image for selected
 * positions and another for unselected ones. setRating paints the images, and setRatingImage sets
 * both images and repaints. Taps change the rating only after setClick(true).
 */
package com.torsarex.app.frameworklib.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsarex.app.frameworklib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRatingBar extends LinearLayout {

    int rating;
    Context mContext;

    List<ImageView> mImageList = new ArrayList<ImageView>();
    int mSelectImgRes;
    int mNoSelectImgRes;

    boolean click = false;// 是否可点击

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MyRatingBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public int getRating() {
        return rating;
    }

    public void initView() {

        setOrientation(HORIZONTAL);

        int width = DensityUtils.dip2px(mContext, 20);
        int height = DensityUtils.dip2px(mContext, 20);

        for (int i = 0; i < 5; i++) {
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(new LayoutParams(width, height));
            addView(img);
            mImageList.add(img);
            // The tag holds the image's zero-based index, so tapping the third image sets the
            // rating to 3.
            img.setTag(i);
            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Integer num = (Integer) v.getTag();
                    if (click)
                        setRating(num + 1);
                }
            });
        }
    }

    /**
     * Images whose index is below the rating use the selected image: a rating of 3 marks indexes 0
     * to 2. Values are not clamped, so 0 or less marks none and 5 or more marks all.
     */
    public void setRating(int rating) {
        this.rating = rating;
        ImageView img = null;
        for (int i = 0; i < mImageList.size(); i++) {
            img = mImageList.get(i);
            if (rating > i) {
                img.setImageResource(mSelectImgRes);
            } else {
                img.setImageResource(mNoSelectImgRes);
            }
        }

    }

    /**
     * The images show nothing until this method or setRating assigns a resource; the current
     * rating is repainted with the new images.
     */
    public void setRatingImage(int selectImgRes, int noSelectImgRes) {
        mSelectImgRes = selectImgRes;
        mNoSelectImgRes = noSelectImgRes;
        setRating(rating);
    }

    public void setClick(boolean b) {
        click = b;
    }

}
