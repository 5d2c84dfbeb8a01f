// Stand-in for the small-video recorder library's DeviceUtils, which no registry serves.
package mabeijianxi.camera.util;

import android.os.Build;

public class DeviceUtils {

    /** Whether the device is made by ZTE. */
    public static boolean isZte() {
        return "ZTE".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
