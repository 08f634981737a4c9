/*
 * Stand-in for the GIF library's image view (pl.droidsonroids.gif): the library is served, but its GIF
 * decoder is native code built for Android that can't load under Robolectric. A plain ImageView that
 * shows the GifDrawable set on it.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
