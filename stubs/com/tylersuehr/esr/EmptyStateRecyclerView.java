// Stand-in for the empty-state RecyclerView library, which no registry here serves: a RecyclerView
// that, while the current state has a display, draws that display in place of its rows.
package com.tylersuehr.esr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyStateRecyclerView extends RecyclerView {

    private final SparseArray<TextStateDisplay> displays = new SparseArray<>();
    private byte state;

    public EmptyStateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateDisplay(byte state, TextStateDisplay display) {
        displays.put(state, display);
        invalidate();
    }

    public void invokeState(byte state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        TextStateDisplay display = displays.get(state);
        if (display == null) {
            super.dispatchDraw(canvas);
        } else {
            display.draw(canvas, getWidth(), getHeight());
        }
    }
}
