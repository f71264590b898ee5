/*
 * Base activity for web screens. initStatusBarStyle adds or clears FLAG_FULLSCREEN on the window,
 * so calling it with false undoes an earlier full-screen call.
 */
package com.renvozo.mtcpweb;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the web page screens.
 */
public class BaseWebActivity extends AppCompatActivity {

    /** A full-screen page hides the status bar. */
    protected void initStatusBarStyle(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
