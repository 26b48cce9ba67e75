// Stand-in for the image pipeline's entry point (kept under the obfuscated names the app uses): a.b() gives a new
// controller builder.
package com.facebook.drawee.a.a;

public final class a_2 {
    public static final class a {
        public static c_2 b() {
            return new c_2();
        }
    }
}
