package screen;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

/**
 * Plays a theme's video full-screen and looping behind the views of the root it is given: the theme
 * named, or the applied one when no name is given. Its host starts it on resume, pauses it on pause
 * and stops it on release.
 */
public class CallActionHandler {
    private final VideoView videoView;

    public CallActionHandler(ViewGroup root) {
        this(root, DisplayUtils.getTheme(root.getContext()));
    }

    public CallActionHandler(ViewGroup root, String dataName) {
        videoView = new VideoView(root.getContext());
        if (dataName != null) {
            // Themes are the videos under res/raw, named in R.array.themes.
            videoView.setVideoURI(Uri.parse("android.resource://" + root.getContext().getPackageName()
                    + "/raw/" + dataName));
        }
        videoView.setOnPreparedListener(player -> player.setLooping(true));
        root.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void resume() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
