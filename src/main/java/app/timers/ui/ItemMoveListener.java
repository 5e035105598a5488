package app.timers.ui;

/** Listener for a list item moved from one place to another. */
public interface ItemMoveListener {
    // #### ABSTRACT METHODS ##############

    // Called when the item at sourceLoc is dropped at targetLoc
    public abstract void onItemMove(int sourceLoc, int targetLoc);
} // Interface ItemMoveListener end
