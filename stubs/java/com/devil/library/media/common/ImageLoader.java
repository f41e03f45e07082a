// Stand-in for the com.devil.library.media selector: the image loader it is given.
package com.devil.library.media.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String url, ImageView imageView);
}
