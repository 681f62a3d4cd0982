package com.rc.nutrition365.helper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rc.nutrition365.R;

/**
 * Shows network images through Universal Image Loader. The loader itself is configured in
 * RedCherryApplicationLike.initUniversalImageLoader; every URL goes through ViewUtil.getImageUrl.
 */
public class ImageLoadProxy {

    private static DisplayImageOptions defaultOptions;

    /**
     * Sets the options used when no placeholder is given: memory and disk cache, RGB_565.
     */
    public static void init(Context context) {
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static void displayImage(String url, ImageView imageView) {
        getImageLoader().displayImage(ViewUtil.getImageUrl(url), imageView, defaultOptions);
    }

    /**
     * placeholderRes shows while loading, for an empty URL and when loading fails.
     */
    public static void displayImage(String url, ImageView imageView, int placeholderRes) {
        getImageLoader().displayImage(ViewUtil.getImageUrl(url), imageView, optionsWith(placeholderRes));
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        getImageLoader().displayImage(ViewUtil.getImageUrl(url), imageView, defaultOptions, listener);
    }

    public static void displayImage(String url, ImageView imageView, int placeholderRes, ImageLoadingListener listener) {
        getImageLoader().displayImage(ViewUtil.getImageUrl(url), imageView, optionsWith(placeholderRes), listener);
    }

    /**
     * Avatars: the default head picture stands in until the image arrives.
     */
    public static void displayHeadIcon(String url, ImageView imageView) {
        displayImage(url, imageView, R.mipmap.ic_default);
    }

    private static DisplayImageOptions optionsWith(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
