// Stand-in for the Unity engine's player (Unity can't run here): the activity the game runs in,
// and the message to a game object on the C# side, which is logged under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    /** The activity Unity runs in; the host sets it. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
