/*
 * Draws 27 labels evenly down its height and maps a touch's y position to one of them. moveTo then
 * scans the list's adapter for the first EaseUser with that initial and selects it. moveTo reads
 * listView with no null check, so setListView must come before any touch.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * Vertical letter index A-Z and #. Touching a letter moves the list set by setListView to its
 * first row whose EaseUser has that initial letter; a letter no row has leaves the list where it is.
 */
public class EaseSidebar extends View {

    /**
     * These labels match what EaseUser.getInitialLetter can return: A to Z, then "#".
     */
    private static final String[] SECTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint;
    private ListView listView;

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 10sp to pixels for the screen's density and font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slot, with its baseline at the slot's bottom minus the font
        // descent. Example: a 540 px view gives 20 px slots, so "A" sits at baseline 20 minus
        // descent.
        float sectionHeight = getHeight() / (float) SECTIONS.length;
        for (int i = 0; i < SECTIONS.length; i++) {
            canvas.drawText(SECTIONS[i], getWidth() / 2f, sectionHeight * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: with a 540 px height, y 45 gives 45 / 20 = 2.25, truncated to 2, which
                // is "C". Dragging past either end is clamped to "A" or "#".
                int index = (int) (event.getY() / (getHeight() / (float) SECTIONS.length));
                index = Math.max(0, Math.min(SECTIONS.length - 1, index));
                moveTo(SECTIONS[index]);
                return true;
            default:
                // Returning true for every action keeps the gesture, so MOVE events keep arriving
                // after DOWN.
                return true;
        }
    }

    private void moveTo(String letter) {
        ListAdapter adapter = listView.getAdapter();
        // The scan is linear on each move. Because the contact list is sorted by initial, the
        // first match is the start of that letter's section.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not EaseUser are skipped.
            if (item instanceof EaseUser && letter.equals(((EaseUser) item).getInitialLetter())) {
                listView.setSelection(i);
                return;
            }
        }
    }
}
