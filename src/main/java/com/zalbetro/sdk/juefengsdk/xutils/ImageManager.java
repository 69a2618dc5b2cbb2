/*
 * Declares image loading on xUtils: bind overloads load a URL into an ImageView with optional
 * ImageOptions and callback. Drawable and File loads return a Callback.Cancelable, and two calls
 * clear the memory and file caches.
 */
package com.zalbetro.sdk.juefengsdk.xutils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

import java.io.File;

public interface ImageManager {

    void bind(ImageView imageView, String url);

    void bind(ImageView imageView, String url, ImageOptions options);

    void bind(ImageView imageView, String url, Callback.CommonCallback<Drawable> callback);

    void bind(ImageView imageView, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    Callback.Cancelable loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback);

    void clearMemCache();

    void clearCacheFiles();
}
