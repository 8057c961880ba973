/*
 * Launches the app in a Robolectric test and waits until the home screen has filled in today's
 * date. It then lays the window out at 480 by 800 pixels, prints every visible non-empty text and
 * saves the drawn screen as a PNG.
 */
package com.ixraren.countdown;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraren.countdown.activity.CountDownActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its users do (CountDownApp, then CountDownActivity from the launcher intent)
 * against the backend stand-in, prints the texts on the screen and writes target/start.png.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        CountDownActivity activity = TestBackend.launch();
        View screen = activity.getWindow().getDecorView();
        // A background request fills in this view, so the test pumps the main looper until the
        // text is non-empty instead of reading it at once.
        TestBackend.waitUntil(() -> !((TextView) screen.findViewById(R.id.text_today)).getText().toString().isEmpty());

        // The window is measured and laid out by hand at a fixed size, so the printout and the
        // picture do not depend on a display.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The class's native graphics mode is what lets draw produce real pixels here.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with all its children, so only texts that
        // are on screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
