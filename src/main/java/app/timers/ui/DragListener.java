package app.timers.ui;

import android.view.View;

/** Listener for the start and the end of a list item drag. */
public interface DragListener {
    // #### ABSTRACT METHODS ##############

    // Called when the row itemView is picked up
    public abstract void onStartDrag(View itemView);

    // Called when the row itemView is let go
    public abstract void onStopDrag(View itemView);
} // Interface DragListener end
