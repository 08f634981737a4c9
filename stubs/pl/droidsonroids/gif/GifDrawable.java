/*
 * Stand-in for the GIF library's drawable (pl.droidsonroids.gif): the library is served, but its GIF
 * decoder is native code built for Android that can't load under Robolectric. This one decodes the
 * bytes with the framework's ImageDecoder and plays the frames when there are several.
 */
package pl.droidsonroids.gif;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.io.IOException;
import java.nio.ByteBuffer;

public class GifDrawable extends DrawableWrapper {

    /** Decodes a whole GIF file; IOException when the bytes are no picture. */
    public GifDrawable(byte[] bytes) throws IOException {
        super(decode(bytes));
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    private static Drawable decode(byte[] bytes) throws IOException {
        return ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
    }
}
