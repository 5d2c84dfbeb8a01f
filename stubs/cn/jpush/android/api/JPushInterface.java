// Stand-in for the JPush client's JPushInterface, which no registry serves. No push server is
// rebuilt and the app registers nothing with it, so init has nothing to set up.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }
}
