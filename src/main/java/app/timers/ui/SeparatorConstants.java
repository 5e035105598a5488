package app.timers.ui;

/** Holds the separator text. */
public final class SeparatorConstants {
    // #### STATIC MEMBERS ##########

    /** Separator string */
    public static final CharSequence SEPARATOR = "----";
}
