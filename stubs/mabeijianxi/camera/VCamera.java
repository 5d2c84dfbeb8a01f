// Stand-in for the small-video recorder library's VCamera, which no registry serves: it keeps the
// video cache folder the app sets (readable with getVideoCachePath) and makes it on initialize.
package mabeijianxi.camera;

import android.content.Context;

import java.io.File;

public class VCamera {

    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    /** The stand-in writes no log, so this changes nothing. */
    public static void setDebugMode(boolean enable) {
    }

    public static void initialize(Context context) {
        new File(videoCachePath).mkdirs();
    }
}
