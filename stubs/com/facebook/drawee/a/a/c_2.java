// Stand-in for the image pipeline's controller builder (kept under the obfuscated name the app uses); the controller
// it builds is itself, holding the image request.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public class c_2 {
    public b_2 request;

    /** Sets the image request. */
    public c_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    /** An option of the real pipeline that this stand-in does not use. */
    public c_2 a(boolean option) {
        return this;
    }

    /** Takes the view's old controller, which this stand-in does not reuse. */
    public c_2 a(c_2 oldController) {
        return this;
    }

    /** The controller. */
    public c_2 c() {
        return this;
    }
}
