/*
 * Launches the app through TimersHost, prints the empty-list text or each row's caption, remaining
 * time and finish date, and prints any licence dialog message. It then draws the whole window into
 * a bitmap and writes it as a PNG under target, using native graphics mode so drawing yields real
 * pixels.
 */
package com.britelin.android.multitimer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.timers.ui.TimerItemViews;

/** Starts the app under Robolectric, prints the main list and saves a picture of the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        TimersHost host = new TimersHost();
        Timers timers = host.launch();
        TextView empty = (TextView) timers.findViewById(R.id.tvEmptyList);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println(empty.getText());
        }
        for (int i = 0; i < timers.listView.getChildCount(); i++) {
            TimerItemViews row = (TimerItemViews) timers.listView.getChildAt(i).getTag();
            System.out.println(row.captionText.getText() + " | " + row.remainingTimeText.getText()
                    + " | " + row.finishDateText.getText());
        }
        if (host.licence != null && host.licence.isShowing()) {
            System.out.println("Dialog: " + ((TextView) host.licence.findViewById(android.R.id.message)).getText());
        }
        View root = timers.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out,
        // which launch does by making the activity visible.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream fails if the target directory does
        // not exist.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
