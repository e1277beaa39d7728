/*
 * Declares the app's Application subclass, which adds nothing to the base class's behavior.
 */
package com.wellebex.stockwinner.data;

import android.app.Application;

public class MyApplication extends Application {

}
