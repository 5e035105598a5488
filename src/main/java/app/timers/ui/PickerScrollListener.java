package app.timers.ui;

import android.widget.AbsListView;
import android.widget.ListView;

import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.Timers;

/** Scroll listener for the picker list. When scrolling stops, the list
 * is aligned to a whole row. */
public final class PickerScrollListener implements  AbsListView.OnScrollListener {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public PickerScrollListener(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From AbsListView.OnScrollListener:
    /** Callback method to be invoked when the list or grid has changed its scroll state. */
    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        // Method onScrollStateChanged begin
        final ListView lv = (ListView) absListView;
        // Only the idle state snaps the list. Touch scrolling and other states leave the position
        // unchanged.
        switch (scrollState) {
            case SCROLL_STATE_IDLE: {
                // Read in the top item and location offset for the top item
                final int top = lv.getFirstVisiblePosition();
                // Offset ends as the y coordinate of the top item's last visible pixel row.
                int offset = 0;
                // Scan down until the y coordinate leaves the top item
                for (; lv.pointToPosition(0, offset) == top; offset += 1) ;
                // This steps back to the last pixel that still belonged to the top item.
                offset -= 1;
                // Row height of a picker item
                final int rowHeight =
                        this.timers.getResources().getDimensionPixelOffset(R.dimen.picker_item_height);
                // Half the difference between three rows and the picker height
                final int centerOffset =
                        (rowHeight * 3 -
                                this.timers.getResources().getDimensionPixelOffset(R.dimen.picker_height)
                ) / 2;
                // Snap to the next item if less than half of the top item
                // remains visible, otherwise snap back to the top item.
                if ((offset + centerOffset) < (rowHeight / 2)) {
                    // Scroll list by 1 row
                    lv.setSelectionFromTop(top + 1, 0);
                } else {
                    // Align the top item
                    lv.setSelectionFromTop(top, 0);
                }
                // Both branches leave the chosen item aligned exactly at y = 0.
                break;
            }
            case SCROLL_STATE_TOUCH_SCROLL: {
                // Do nothing
                break;
            }
            // Do nothing
        }
    }

    /** Callback method to be invoked when the list has been scrolled */
    @Override
    public final void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Do nothing since we apply here only value correction
    }
} // Class PickerScrollListener end
