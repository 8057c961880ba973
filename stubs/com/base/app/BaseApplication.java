package com.base.app;

import android.app.Application;

/**
 * Stand-in for the maker's base library Application, which can't be had here: a plain
 * Application for CountDownApp to extend.
 */
public class BaseApplication extends Application {
}
