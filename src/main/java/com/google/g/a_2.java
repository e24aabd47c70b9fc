/*
 * Holds a value made of two doubles, with one shared default instance, a nested builder whose
 * setters write straight into its instance, and one dispatch method a(o.i, ...) that creates
 * instances and builders, merges two values field by field, reads fields from a stream and hands
 * out a lazily made parser. Output and size both skip a field equal to 0.0, and the size is
 * computed once and then cached in c.
 */
package com.google.g;

import com.google.e.ac;
import com.google.e.o;
import com.google.e.t;

import java.io.IOException;

public final class a_2 extends o<a_2, a_2.a_3> implements com.google.g.b_2 {
    /**
     * Single default instance, passed to w() in the static block; e(), IS_INITIALIZED,
     * GET_DEFAULT_INSTANCE and the builder's constructor all use it.
     */
    private static final com.google.g.a_2 f = new com.google.g.a_2();
    /**
     * Made on the first GET_PARSER request; volatile so the double-checked lock below publishes a
     * fully built object.
     */
    private static volatile ac<com.google.g.a_2> g;
    private double d;
    private double e;

    private a_2() {
    }

    public static com.google.g.a_2 e() {
        return f;
    }

    static {
        f.w();
    }

    public final double a() {
        return this.d;
    }

    public final double c() {
        return this.e;
    }

    @Override
    public final void a(com.google.e.i output) throws IOException {
        // A field equal to 0.0 is not written; since -0.0 != 0.0 is false in Java, -0.0 is dropped
        // too, and a value with both fields zero writes nothing.
        if (this.d != 0.0d) {
            output.a(1, this.d);
        }
        if (this.e != 0.0d) {
            output.a(2, this.e);
        }
    }

    @Override
    public final int b() {
        int size = this.c;
        // c holds the cached size, with -1 meaning not yet computed; once set it is returned
        // without looking at d or e again.
        if (size != -1) {
            return size;
        }
        int i;
        if (this.d != 0.0d) {
            i = 0 + com.google.e.i.b(1, this.d);
        } else {
            i = 0;
        }
        if (this.e != 0.0d) {
            i += com.google.e.i.b(2, this.e);
        }
        this.c = i;
        return i;
    }

    public static a_3 d() {
        return f.y();
    }

    @Override
    protected final Object a(o.i method, Object arg1, Object arg2) {
        o.j visitor;
        com.google.g.a_2 other;
        com.google.e.h stream;
        boolean done;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new com.google.g.a_2();
            case IS_INITIALIZED:
                return f;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new a_3((byte) 0);
            case VISIT:
                visitor = (o.j) arg1;
                other = (com.google.g.a_2) arg2;
                // Each call gets both sides' values plus whether each is nonzero, so zero counts
                // as absent when merging.
                this.d = visitor.a(this.d != 0.0d, this.d, other.d != 0.0d, other.d);
                this.e = visitor.a(this.e != 0.0d, this.e, other.e != 0.0d, other.e);
                o.h mergeVisitor = o.h.a;
                return this;
            case MERGE_FROM_STREAM:
                stream = (com.google.e.h) arg1;
                done = false;
                while (!done) {
                    try {
                        // Tags 9 and 17 are fields 1 and 2 encoded as 64-bit doubles.
                        int tag = stream.a();
                        // Tag 0 ends the loop, as does any tag that stream.b returns false for;
                        // other unknown tags go to stream.b and reading goes on.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 9) {
                            this.d = stream.c();
                        } else if (tag == 17) {
                            this.e = stream.c();
                        } else if (!stream.b(tag)) {
                            done = true;
                        }
                    } catch (t e) {
                        throw new RuntimeException(e.a(this));
                    } catch (IOException ioException) {
                        throw new RuntimeException(new t(ioException.getMessage()).a(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                return f;
            case GET_PARSER:
                // Checked again under the class lock so two threads racing here end up sharing one
                // parser.
                if (g == null) {
                    synchronized (com.google.g.a_2.class) {
                        if (g == null) {
                            g = new o.b_2<>(f);
                        }
                    }
                }
                return g;
            default:
                throw new UnsupportedOperationException();
        }
        return f;
    }

    /**
     * Starts from the default instance f; each setter calls b() before writing into the instance
     * held in a and returns the builder so calls can chain.
     */
    public static final class a_3 extends o.a_2<com.google.g.a_2, a_3> implements com.google.g.b_2 {
        private a_3() {
            super(com.google.g.a_2.f);
        }

        /**
         * The ignored byte gives the NEW_BUILDER case a non-private route to the private
         * constructor.
         */
        a_3(byte b) {
            this();
        }

        public final a_3 a(double value) {
            b();
            ((com.google.g.a_2) this.a).d = value;
            return this;
        }

        public final a_3 b(double value) {
            b();
            ((com.google.g.a_2) this.a).e = value;
            return this;
        }
    }

    public static ac<com.google.g.a_2> f() {
        return f.t();
    }
}
