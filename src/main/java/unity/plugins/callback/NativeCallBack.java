package unity.plugins.callback;

import com.unity3d.player.UnityPlayer;

/** Hands values to the C# delegates that the game registered under an id. */
public class NativeCallBack {

    private static final String GAME_OBJECT = "NativeCallBack";

    public static void CallDelegateCShare(DelegateCShare delegate, int callbackId, int value) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, delegate.name(), callbackId + "," + value);
    }
}
