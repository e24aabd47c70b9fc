// Stand-in for the Crashlytics kit handed to Fabric.with; it reports nothing.
package com.crashlytics.android;

public final class Crashlytics {
    @Override
    public String toString() {
        return "Crashlytics";
    }
}
