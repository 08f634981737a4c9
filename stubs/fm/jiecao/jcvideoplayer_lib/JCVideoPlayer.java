/*
 * Stand-in for the JieCao video player library (not served by any registry): a player view over the
 * framework's VideoView; a tap starts the video. Only the members the app calls.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {
    private static final List<JCVideoPlayer> PLAYING = new ArrayList<>();
    public ImageView thumbImageView;
    protected VideoView videoView;
    protected String url;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    /**
     * The objects are ignored in this stub; the JieCao library's standard player shows the first
     * one as its title.
     */
    public boolean setUp(String url, Object... objects) {
        this.url = url;
        return true;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View v) {
        releaseAllVideos();
        thumbImageView.setVisibility(GONE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        PLAYING.add(this);
    }

    public static void releaseAllVideos() {
        for (JCVideoPlayer p : PLAYING) {
            p.videoView.stopPlayback();
            p.thumbImageView.setVisibility(VISIBLE);
        }
        PLAYING.clear();
    }
}
