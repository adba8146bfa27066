// Stand-in for umeng's UMImage: the picture a share would carry (the stand-in sends nothing).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
