// Stand-in for the GiraffePlayer video player library (a renderer, not rebuilt here): play(url)
// starts this activity with the URL in the extra "url", so the start of playback can be seen; it
// plays nothing.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.Intent;

public class GiraffePlayerActivity extends Activity {

    public static Config configPlayer(Activity activity) {
        return new Config(activity);
    }

    public static class Config {

        private final Activity activity;

        Config(Activity activity) {
            this.activity = activity;
        }

        public void play(String url) {
            activity.startActivity(new Intent(activity, GiraffePlayerActivity.class).putExtra("url", url));
        }
    }
}
