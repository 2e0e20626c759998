/*
 * Plays the game's side once against the stubs, with order, money and payType from system
 * properties. It runs the two-step getToken/pay flow, then the one-call form with callback id 7,
 * then a pay type that is no number, printing the latest toast after each step.
 */
package com.pay.sdk.usage;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start: plays the Unity game's part and prints what comes back (see the README). */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        // A property that is not passed comes in as null.
        String order = System.getProperty("order"), money = System.getProperty("money");
        String payType = System.getProperty("payType");
        ActivityController<Activity> player = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = player.get();
        // Every log line, including the "PayUtil" and "Unity" ones, is printed as it is written.
        ShadowLog.stream = System.out;

        JTPayActivity jtPay = JTPayActivity.GetInstance();
        ShadowLooper.idleMainLooper();
        jtPay.initPayUtil("demo", "U100", "app1", "comkey", "key", "vector", "https://ret", "https://notify");

        jtPay.getToken(order, money);
        // Without -Dpay.types the PayUtil stub offers no pay type, so this ends in its "not on
        // offer" exception.
        jtPay.pay(payType);
        player.pause().resume();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        jtPay.getToken(order, money, payType, 7);
        player.pause().resume();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        jtPay.getToken(order, money, "x");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
