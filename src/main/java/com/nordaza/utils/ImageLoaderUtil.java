/*
 * Builds universal-image-loader display options that cache loaded images both in memory and on
 * disk.
 */
package com.nordaza.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderUtil {

    public static DisplayImageOptions DIO() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
