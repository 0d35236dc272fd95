package com.ixlerel.dev318620.app712734;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 glideBuilder) {
        // PREFER_ARGB_8888 asks for full colour and alpha at four bytes per pixel.
        glideBuilder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
