/*
 * Each test builds a fresh JTPayActivity. setUp clears the pay.types property, resets the static
 * Instance field by reflection, builds a plain host activity and publishes it as
 * UnityPlayer.currentActivity. It then calls GetInstance, runs the main looper so the fragment is
 * attached, and calls initPayUtil. Results are read back from three places: the log lines the
 * stubs write under the tags "PayUtil" and "Unity", and Robolectric's latest dialog and toast.
 * Pausing and resuming the host stands for the player leaving for the payment and coming back to
 * the game.
 */
package com.pay.sdk.usage;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;

import sdk.pay.PayUtil;
import sdk.pay.listener.PayGetPayStatusListener;

/** Drives JTPayActivity as the game's C# code does, in a Robolectric activity. */
@RunWith(RobolectricTestRunner.class)
public class JTPayActivityTest {

    private ActivityController<Activity> host;
    private JTPayActivity pay;

    @Before
    public void setUp() throws Exception {
        // System properties outlive a test, and the PayUtil stub reads pay.types on every
        // getToken, so a value set by an earlier test would otherwise leak into this one.
        System.clearProperty("pay.types");
        // A null target sets the static field, so GetInstance builds a new fragment for this
        // test's host instead of returning the previous test's one.
        setField(null, "Instance", null);
        host = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = host.get();
        pay = JTPayActivity.GetInstance();
        ShadowLooper.idleMainLooper();
        pay.initPayUtil("sys", "U100", "app1", "ckey", "key", "vec", "http://ret", "http://notify");
    }

    @Test
    public void getInstanceAddsTheFragmentOnceAndInitSetsUpPayUtil() {
        assertSame(pay, JTPayActivity.GetInstance());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(pay), host.get().getFragmentManager().getFragments());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pay.getToken("A1", "0.01");
        // With pay.types unset the stub offers no pay type but still logs exactly one "token"
        // line.
        assertEquals(1, logs("PayUtil").size());
    }

    @Test
    public void getTokenHandsThePayTypesToUnityAndSignsTheOrder() throws Exception {
        System.setProperty("pay.types", "1,3,4");
        pay.getToken("A1", "0.01");
        assertEquals(List.of("JTPay.OnPayTypes(1,3,4)"), logs("Unity"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The order time comes from the clock, so it is taken from the logged line: the regex
        // keeps only the 14 digits after "ordertime=".
        String time = logs("PayUtil").get(0).replaceAll(".*ordertime=(\\d{14}) .*", "$1");
        // The expected sign is the MD5 of user code, order, money, return URL, notify URL and
        // order time joined by "&". The com key follows straight after the time with no separator,
        // and the digest is printed as 32 upper-case hex digits, zero-padded.
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("U100&A1&0.01&http://ret&http://notify&" + time + "ckey").getBytes());
        assertEquals("token order=A1 money=0.01 ordertime=" + time
                + String.format(" sign=%032X", new BigInteger(1, md5)), logs("PayUtil").get(0));
    }

    @Test
    public void payAfterGetTokenReachesThePayUtilAndPauseDismissesTheDialog() {
        System.setProperty("pay.types", "1,3");
        pay.getToken("A1", "0.01");
        pay.pay("3");
        // Index 1 because index 0 is the "token" line; type 3 is on offer, so the stub logs the
        // pay request.
        assertEquals("pay order=A1 type=3", logs("PayUtil").get(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        host.pause();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payBeforeAnyTokenFailsAndDismissesTheDialog() {
        pay.pay("3");
        // Without an earlier getToken the stub has no token, so no pay line is logged.
        assertTrue(logs("PayUtil").isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPayTypeThatIsNoNumberAsksNothing() {
        Dialog initDialog = ShadowDialog.getLatestDialog();
        // In the four-argument form, the third argument is the pay type and 7 is the callback id;
        // "x" gives a toast and no new dialog.
        pay.getToken("A1", "0.01", "x", 7);
        assertEquals("payType value error", ShadowToast.getTextOfLatestToast());
        assertSame(initDialog, ShadowDialog.getLatestDialog());
        assertTrue(logs("PayUtil").isEmpty());
    }

    @Test
    public void backInTheGameThePayStatusGoesOnceToTheDelegate() {
        System.setProperty("pay.types", "3");
        pay.getToken("A1", "0.01", "3", 7);
        assertEquals("pay order=A1 type=3", logs("PayUtil").get(1));
        // Two pause/resume rounds give a single delegate message "7,0": callback id 7 and the
        // stub's status 0. The second resume sends nothing.
        host.pause().resume();
        host.pause().resume();
        assertEquals(List.of("NativeCallBack.DelegateInt(7,0)"), logs("Unity"));
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidStatusToastsSuccess() throws Exception {
        // This swaps in a PayUtil whose status is 1 (paid), and no getToken runs first: the resume
        // alone asks for the status.
        setField(pay, "payUtil", new PayUtil(host.get(), pay, true) {
            @Override
            public void getPayStatus(PayGetPayStatusListener listener) {
                listener.onPayStatus(1);
            }
        });
        host.pause().resume();
        assertEquals("success", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * The field is looked up on JTPayActivity itself, so only fields declared there can be set.
     */
    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = JTPayActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
