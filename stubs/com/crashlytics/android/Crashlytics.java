/* Plain stand-in for the Crashlytics kit, which is not rebuilt: it does nothing. */
package com.crashlytics.android;

public class Crashlytics {
}
