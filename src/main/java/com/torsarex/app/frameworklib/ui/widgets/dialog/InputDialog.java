/*
 * Confirm dialog whose body is an inflated input layout, with the message in a text view and the
 * initial text in an EditText. CustomConfirmDialog reads the title, content view and listener
 * through the overridden getters, and getContent returns whatever has been typed.
 */
package com.torsarex.app.frameworklib.ui.widgets.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.ui.widgets.CustomConfirmDialog;

/**
 * 带输入框的确认对话框：标题、提示信息和输入框（初始内容为text）
 */
public class InputDialog extends CustomConfirmDialog {

    private String title;
    private View contentView;
    private EditText editContent;
    private OnCustomConfirmListener listener;

    public InputDialog(Context context, String title, String message, String text) {
        super(context);
        this.title = title;
        // With a null root, the layout root's own LayoutParams are not applied at inflation.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_input, null);
        ((TextView) contentView.findViewById(R.id.dialog_input_message)).setText(message);
        editContent = contentView.findViewById(R.id.dialog_input_text);
        editContent.setText(text);
    }

    /**
     * Until this is called, getConfirmListener returns null.
     */
    public void setListener(OnCustomConfirmListener listener) {
        this.listener = listener;
    }

    public String getContent() {
        return editContent.getText().toString();
    }

    @Override
    public OnCustomConfirmListener getConfirmListener() {
        return listener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}
