/* Plain stand-in for the Fabric crash service, which is not rebuilt: it does nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
