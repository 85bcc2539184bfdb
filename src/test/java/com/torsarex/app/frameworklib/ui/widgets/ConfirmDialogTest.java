/*
 * Checks InputDialog, through the CustomConfirmDialog listener contract, inside a live Robolectric
 * activity. With a listener set, the confirm and cancel buttons only call back, in click order,
 * and the dialog stays open; the confirm callback can read the typed text through getContent.
 * Without a listener, each button dismisses the dialog by itself.
 */
package com.torsarex.app.frameworklib.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.ui.widgets.dialog.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void buttonsGoToTheListenerWhichReadsTheTypedText() {
        // Records callbacks in order, so one string comparison checks both which buttons fired and
        // in what sequence.
        final List<String> calls = new ArrayList<String>();
        // The first argument is the text expected in R.id.textTitle; the last argument is an empty
        // string.
        final InputDialog dialog = new InputDialog(activity, "请输入验证信息", "你需要发送验证申请，等对方通过", "");
        dialog.setListener(new CustomConfirmDialog.OnCustomConfirmListener() {
            @Override
            public void clickConfirm() {
                calls.add("confirm:" + dialog.getContent());
            }

            @Override
            public void clickCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        assertEquals("请输入验证信息", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_input_text)).setText("你好");

        // Confirm then cancel gives the record "[confirm:你好, cancel]", carrying the text typed
        // just above; because the listener handles both clicks, isShowing stays true.
        dialog.findViewById(R.id.btnConfim).performClick();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("[confirm:你好, cancel]", calls.toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutListenerEachButtonDismisses() {
        InputDialog dialog = new InputDialog(activity, "标题", "信息", "");
        dialog.show();
        dialog.getBtnConfim().performClick();
        assertFalse(dialog.isShowing());

        // Showing the same instance again after its dismissal lets the cancel path be checked on
        // its own.
        dialog.show();
        dialog.getBtnCancel().performClick();
        assertFalse(dialog.isShowing());
    }
}
