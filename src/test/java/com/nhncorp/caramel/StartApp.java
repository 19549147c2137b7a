package com.nhncorp.caramel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start: the host starts the platform stand-in, launches the app and logs in as Unity
 * would, then prints the texts of the screen shown.
 */
public class StartApp extends Host {

    @Test
    public void start() {
        launch();
        CaramelActivity.login();
        idle();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
