// Stand-in for Fabric's start-up: no crash or usage reports leave the device; it logs the kits.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "started " + Arrays.toString(kits));
    }
}
