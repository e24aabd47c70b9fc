// Stand-in for an Answers event: a name, set with a(), and a type, set with b().
package com.crashlytics.android.a;

public final class m {
    private String name;
    private String type;

    public m a(String name) {
        this.name = name;
        return this;
    }

    public m b(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return type + ": " + name;
    }
}
