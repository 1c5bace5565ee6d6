/*
 * Loads a remote image into a view with Glide and shows the same default drawable while loading
 * and when loading fails.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 描述:网络图片加载，加载中与失败时显示默认图
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, int defaultRes, ImageView imageView) {
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }
}
