/*
 * Sizes views as fractions of the screen width from DensityUtils, writing into the view's existing
 * layout params, which must not be null.
 */
package com.torsarex.app.userlib.config;

import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.frameworklib.utils.DensityUtils;

public class UserAppProportionConfig {

	/**
	 * 根据按照相应的比例
	 * 	
	 * @param view
	 * 		View
	 * @param bili
	 * 		比例
	 */
	public static void setViewHeightByDisplayWidth(View view, float bili) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The product is truncated to int; for a 1080 px display width and bili 0.5 the height
		// becomes 540.
		lp.height = (int) (DensityUtils.getDisplayWidth(view.getContext()) * bili);
		view.setLayoutParams(lp);
	}
	
	/**
	 * 根据按照相应的比例
	 * 	
	 * @param view
	 * 		View
	 * @param widthBili
	 * 		宽度比例
	 * @param heightBili
	 * 		高度比例
	 */
	public static void setViewWidthAndHeightByDisplayWidth(View view, float widthBili, float heightBili) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int) (DensityUtils.getDisplayWidth(view.getContext()) * widthBili);
		// Height also scales by display width, not height, so equal factors give a square.
		lp.height = (int) (DensityUtils.getDisplayWidth(view.getContext()) * heightBili);
		view.setLayoutParams(lp);
	}
	
}
