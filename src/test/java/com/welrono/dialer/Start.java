package com.welrono.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welrono.api.ApiServer;
import com.welrono.dialer.testing.Idle;
import com.welrono.dialer.testing.RealTabs;
import com.welrono.dialer.welrono.WelroNoFirstRunActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * Starts the program as its host does (README): the web API stand-in, then the launcher
 * WelroNoFirstRunActivity under Robolectric, Agree on the terms, the home screen. Prints the texts
 * of the screen reached and writes it to target/screen.png. With -Dsearch=words it types them into
 * the search field first and shows the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
        Activity screen = Robolectric.setupActivity(WelroNoFirstRunActivity.class);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        if (terms != null && terms.isShowing() && terms.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Idle.until(() -> false, 200);
        if (shadowOf(screen).peekNextStartedActivity() != null) {
            screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName())
                    .asSubclass(Activity.class), shadowOf(screen).getNextStartedActivity()).setup().get();
        }
        Idle.until(() -> false, 3000);
        String search = System.getProperty("search", "");
        if (search.length() > 0) {
            Activity shown = screen instanceof ActivityGroup ? ((ActivityGroup) screen).getCurrentActivity() : screen;
            ((EditText) shown.findViewById(R.id.input_search_query)).setText(search);
            Idle.until(() -> false, 6000);
        }
        View decor = screen.getWindow().getDecorView();
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        System.out.println("Screen: " + screen.getClass().getName());
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: target/screen.png");
        ApiServer.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shown.trim().length() > 0) {
                System.out.println("  " + shown.trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
