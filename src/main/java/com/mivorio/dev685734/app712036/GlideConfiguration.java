package com.mivorio.dev685734.app712036;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Bitmaps decode as ARGB_8888 for full colour rather than a smaller format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
