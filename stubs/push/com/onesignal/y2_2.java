// Stand-in for the push-notification SDK's class of this name: the push service can't run here,
// so it only keeps whether the user wants push notifications.
package com.onesignal;

public class y2_2 {

    public static boolean pushEnabled = true;

    public static void S1(boolean enabled) {
        pushEnabled = enabled;
    }
}
