// Stand-in for the Mob / ShareSDK application base (a sign-in and share service): not rebuilt, it
// only lets the project's code run. A plain Application; the SDK needs no set-up here.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
