/*
 * Loads a URL into an ImageView with Glide; the avatar variant adds a placeholder chosen by sex.
 */
package com.syvotix.tvclassroom.common;

import android.content.Context;
import android.widget.ImageView;

import com.syvotix.tvclassroom.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    public static void loadAvatar(Context context, String url, int sex, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(sex == 1 ? R.drawable.header_default_man :
                        R.drawable.header_default_female))
                .into(imageView);
    }
}
