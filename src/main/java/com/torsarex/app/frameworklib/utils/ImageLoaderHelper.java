/*
 * Loads a URL into an ImageView with Glide, showing the same placeholder drawable while loading
 * and on failure.
 */
package com.torsarex.app.frameworklib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torsarex.app.frameworklib.R;

public class ImageLoaderHelper {

    /**
     * 加载网络图片，加载中和失败时显示占位图
     */
    public static void displayImageViewPlaceHolderForListener(Context context, String url, ImageView imageView) {
        // The request follows the lifecycle of the given context.
        Glide.with(context).load(url)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .into(imageView);
    }
}
