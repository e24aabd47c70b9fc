// Stand-in for an Answers event: a name, set with putContentName(), and a type, set with
// putContentType().
package com.crashlytics.android.answers;

public final class ContentViewEvent {
    private String name;
    private String type;

    public ContentViewEvent putContentName(String name) {
        this.name = name;
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return type + ": " + name;
    }
}
