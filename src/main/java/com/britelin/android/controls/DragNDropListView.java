package com.britelin.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.timers.ui.DragListener;
import app.timers.ui.ItemMoveListener;

/** List view whose rows can be dragged to another place while in edit mode.
 * Outside edit mode it is a plain list. */
public class DragNDropListView extends ListView {
    // ### INSTANCE MEMBERS ###############

    // Edit mode: rows can be dragged
    public boolean editMode = false;

    // Set while the list must not be redrawn
    public boolean refreshSuspended = false;

    // Listeners for the drag and the drop
    private DragListener dragListener;
    private ItemMoveListener dropListener;

    // Row being dragged, its position and where the press started
    private View dragView = null;
    private int dragPosition = INVALID_POSITION;
    private float startY;


    // ### CONSTRUCTORS ###################

    public DragNDropListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    // ### METHODS ########################

    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;
    }

    public void setDragListener(final DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setDropListener(final ItemMoveListener dropListener) {
        this.dropListener = dropListener;
    }


    // ### OVERRIDDEN METHODS #############

    /** Presses that no row button took reach here: in edit mode they drag the row. */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Outside edit mode every event goes to ListView, so scrolling and row clicks work
        // normally.
        if (!this.editMode) {
            return super.onTouchEvent(ev);
        }
        final int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.dragPosition = pointToPosition((int) ev.getX(), y);
                // Child index is position minus first visible; for example, position 7 with 5
                // first visible is child 2.
                if (this.dragPosition != INVALID_POSITION) {
                    // Pick the row up
                    this.dragView = getChildAt(this.dragPosition - getFirstVisiblePosition());
                    this.startY = ev.getY();
                    if (this.dragListener != null) {
                        this.dragListener.onStartDrag(this.dragView);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragView != null) {
                    // The row follows the finger
                    this.dragView.setTranslationY(ev.getY() - this.startY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.dragView != null) {
                    // The offset is cleared before the drop so the row view does not stay shifted.
                    this.dragView.setTranslationY(0);
                    // Drop on the row under the finger, kept within the list
                    int target = pointToPosition((int) ev.getX(), y);
                    if (target == INVALID_POSITION) {
                        // Released outside any row: above the first child drops at the first
                        // visible position, otherwise at the last. A drag started on a row, so
                        // child 0 exists here.
                        target = (y < getChildAt(0).getTop()) ? getFirstVisiblePosition() : getLastVisiblePosition();
                    }
                    // CANCEL only puts the row back; only UP reports a move.
                    if (this.dropListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                        this.dropListener.onItemMove(this.dragPosition, target);
                    }
                    if (this.dragListener != null) {
                        this.dragListener.onStopDrag(this.dragView);
                    }
                    this.dragView = null;
                }
                break;
        }
        // Every edit-mode event is consumed, so scrolling and row clicks through ListView are off
        // while editing.
        return true;
    }
} // Class DragNDropListView end
