// Stand-in for the Answers usage events: an event is only written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    /** Logs the event. */
    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", event.toString());
    }
}
