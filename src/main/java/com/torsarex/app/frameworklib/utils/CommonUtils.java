/*
 * Clears an EditText's hint while it has focus and puts it back when focus leaves.
 */
package com.torsarex.app.frameworklib.utils;

import android.view.View;
import android.widget.EditText;

public class CommonUtils {

    /**
     * 获得焦点时隐藏提示文字，失去焦点时恢复
     */
    public static void setEditTextHintFocusHide(final EditText editText) {
        // Captured once; a hint set later is overwritten when focus leaves.
        final CharSequence hint = editText.getHint();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editText.setHint(hasFocus ? "" : hint);
            }
        });
    }
}
