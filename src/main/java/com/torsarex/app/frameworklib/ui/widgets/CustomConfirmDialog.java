/*
 * An abstract dialog with a title, a content slot and cancel and confirm buttons; subclasses
 * supply the title, the content view and the button listener. onCreate inflates the layout, fills
 * in the title and adds the content view if one is given. Each button click calls
 * getConfirmListener again. With a listener, the matching callback runs and the dialog stays open
 * unless that callback dismisses it. Without a listener, the click only dismisses the dialog.
 */
package com.torsarex.app.frameworklib.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;

/**
 *
 * 定制提示框信息，带取消和确定两个按钮
 *
 */
public abstract class CustomConfirmDialog extends Dialog  implements View.OnClickListener{

    TextView btnCancel;
    TextView btnConfim;
    TextView textTitle;
    LinearLayout linContent;


    // 确定和取消按钮事件监听
    public interface OnCustomConfirmListener {
        void clickConfirm();
        void clickCancel();
    }

    public CustomConfirmDialog(Context context) {
        super(context, R.style.custom_confirm_dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_custom_confirm);
        textTitle= findViewById(R.id.textTitle);
        linContent= findViewById(R.id.linContent);
        btnCancel= findViewById(R.id.btnCancel);
        btnConfim= findViewById(R.id.btnConfim);
        btnCancel.setOnClickListener(this);
        btnConfim.setOnClickListener(this);
        // getTitle and getContentView are called once, when the dialog is first created, so later
        // changes to what they return are not shown.
        textTitle.setText(getTitle());
        if(getContentView()!=null) {
            linContent.addView(getContentView());

        }
    }

    /**
     * 确定和取消按钮监听，为空时点击按钮关闭对话框
     */
    public abstract OnCustomConfirmListener getConfirmListener();

    /**
     * 对话框标题
     */
    public abstract String getTitle();

    /**
     * 设置对话框内容
     */
    public abstract View getContentView();

    public TextView getBtnCancel() {
        return btnCancel;
    }

    public TextView getBtnConfim() {
        return btnConfim;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnConfim){
            if(getConfirmListener()!=null)  getConfirmListener().clickConfirm();
            else dismiss();
        }else if(v.getId()==R.id.btnCancel){
            if(getConfirmListener()!=null)  getConfirmListener().clickCancel();
            else dismiss();
        }
    }
}
