/* Stand-in for Umeng Share 6.x (not served by any registry): the picture attached to a share,
   from a Bitmap, an image URL or a drawable resource id. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Context context;
    private final Bitmap bitmap;
    private final String url;
    private final int resId;

    public UMImage(Context context, Bitmap bitmap) {
        this(context, bitmap, null, 0);
    }

    public UMImage(Context context, String url) {
        this(context, null, url, 0);
    }

    public UMImage(Context context, int resId) {
        this(context, null, null, resId);
    }

    private UMImage(Context context, Bitmap bitmap, String url, int resId) {
        this.context = context;
        this.bitmap = bitmap;
        this.url = url;
        this.resId = resId;
    }
}
