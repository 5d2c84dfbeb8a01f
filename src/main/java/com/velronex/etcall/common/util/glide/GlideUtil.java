/*
 * Thin static wrappers over Glide: one returns the request manager for a context, the other loads
 * a resource id into an ImageView.
 */
package com.velronex.etcall.common.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideUtil {

    public static RequestManager getGlide(Context context) {
        return Glide.with(context);
    }

    public static void setImageView(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
