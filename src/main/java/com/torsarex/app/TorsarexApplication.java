package com.torsarex.app;

import android.app.Application;

/**
 * The program's start, named in the manifest.
 */
public class TorsarexApplication extends Application {
}
