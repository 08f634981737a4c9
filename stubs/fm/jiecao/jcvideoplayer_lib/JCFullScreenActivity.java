/*
 * Stand-in for the JieCao video player library's full-screen screen: plays a URL in a VideoView.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class JCFullScreenActivity extends Activity {
    /**
     * Ignores the player class and objects, unlike the JieCao library, which shows that player
     * class full screen.
     */
    public static void startActivity(Context context, String url, Class<? extends JCVideoPlayer> player, Object... objects) {
        context.startActivity(new Intent(context, JCFullScreenActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        video.start();
    }
}
