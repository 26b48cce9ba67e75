// Stand-in for the image pipeline's image request builder (kept under the obfuscated name the app uses); the request
// it builds is itself: an image URI or a drawable resource.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public class b_2 {
    public Uri uri;
    public int resourceId;

    public static b_2 a(Uri uri) {
        b_2 request = new b_2();
        request.uri = uri;
        return request;
    }

    public static b_2 a(int resourceId) {
        b_2 request = new b_2();
        request.resourceId = resourceId;
        return request;
    }

    /** The request. */
    public b_2 a() {
        return this;
    }
}
