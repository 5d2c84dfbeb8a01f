// Stand-in for the WebRTC video engine's ViERenderer, which no registry serves: it makes the
// plain SurfaceViews the video call screens hand to the SIP engine as video windows.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }

    public static SurfaceView CreateLocalRenderer(Context context) {
        return new SurfaceView(context);
    }
}
