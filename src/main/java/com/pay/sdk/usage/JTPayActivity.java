/*
 * Bridges a Unity game to a payment SDK through a headless, retained Fragment that Unity scripts
 * reach via GetInstance. Unity first calls initPayUtil, which stores merchant settings in static
 * fields and builds the PayUtil. The getToken overloads then build a signed TokenParam from those
 * settings and request a token, either sending the available pay type ids back to Unity or paying
 * with a chosen type. When the host activity resumes, the fragment queries the pay status, reports
 * it once to a registered C# delegate and shows a toast. UI work is posted to the Unity activity's
 * UI thread, and one shared progress dialog is opened by each request and closed by dismiss.
 */
package com.pay.sdk.usage;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import sdk.pay.PayUtil;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayGetPayTypeListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;
import sdk.pay.utils.PayMD5Util;

import unity.plugins.callback.DelegateCShare;
import unity.plugins.callback.NativeCallBack;

public class JTPayActivity extends Fragment implements PayUtilCallBack {

    /**
     * TAG is both the fragment tag and the name of the Unity GameObject that receives
     * UnitySendMessage calls.
     */
    private static final String TAG = "JTPay";
    private Toast mToast;
    /**
     * Merchant settings are filled by initPayUtil and read by getTokenParam; before init they are
     * null, and string concatenation turns them into "null".
     */
    private static String SYSTEM_NAME;
    private static String CODE;
    private static String APPID;
    private static  String COM_KEY;
    private static String KEY;
    private static String VECTOR;
    private static String RETURN_URL;
    private static String NOTICE_URL;

    private Dialog mProgressDialog;
    /**
     * Holds the delegate handle from Unity for the next pay status report; -1 means no report is
     * pending.
     */
    private int payStatusCallback = -1;

    private PayUtil payUtil;

    private static JTPayActivity Instance = null;

    /**
     * Lazily creates the single fragment and attaches it to the Unity activity; commit is
     * asynchronous, so onCreate may not have run yet when the instance is returned.
     */
    public static JTPayActivity GetInstance() {
        if (Instance == null) {
            Instance = new JTPayActivity();
            UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(Instance, TAG).commit();
        }
        return Instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment, and with it payUtil and payStatusCallback, across configuration
        // changes of the host activity.
        setRetainInstance(true);

        this.mToast = Toast.makeText(UnityPlayer.currentActivity, "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is queried until initPayUtil has created payUtil.
        if (null != payUtil) {
            payUtil.getPayStatus(new PayGetPayStatusListener() {

                @Override
                public void onPayStatus(int payStatus) {
                    // The delegate fires once and is then cleared, so later resumes only show a
                    // toast.
                    if (payStatusCallback != -1) {
                        NativeCallBack.CallDelegateCShare(DelegateCShare.DelegateInt,  payStatusCallback, payStatus);
                        payStatusCallback = -1;
                    }
                    // Only status 1 counts as success; any other value shows failure.
                    if (payStatus == 1) {
                        showToast("success");
                    } else {
                        showToast("failure");
                    }

                }
            });
        }
    }

    public void initPayUtil(final String SYSTEM_NAME,final String CODE,final  String APPID,final String COM_KEY,final String KEY,final String VECTOR,final String RETURN_URL,final String NOTICE_URL) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is not indeterminate, is cancelable and has no cancel listener.
                mProgressDialog = ProgressDialog.show(UnityPlayer.currentActivity, "", "Init PayUtil...", false, true, null);
                JTPayActivity.APPID=APPID;
                JTPayActivity.KEY=KEY;
                JTPayActivity.VECTOR=VECTOR;
                JTPayActivity.SYSTEM_NAME=SYSTEM_NAME;
                JTPayActivity.CODE=CODE;
                JTPayActivity.COM_KEY=COM_KEY;
                JTPayActivity.RETURN_URL=RETURN_URL;
                JTPayActivity.NOTICE_URL=NOTICE_URL;

                // Passing this registers the fragment as the PayUtilCallBack, so onPayException is
                // delivered here.
                payUtil = new PayUtil(UnityPlayer.currentActivity, JTPayActivity.this, true);
                // Order matters: APPID, KEY, VECTOR, SYSTEM_NAME.
                payUtil.setPayParam(new String[]{APPID, KEY, VECTOR, SYSTEM_NAME});
                dismiss();
            }
        });


    }

    /**
     * 获取交易令牌流程：
     * 1.构建tokenParam
     * 2.调用getToken请求交易token
     *
     * @param money 付款金额
     */
    public void getToken(final String orderId, final String money) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(UnityPlayer.currentActivity, "", "get_token", false, true, null);
                payUtil.getToken(
                        getTokenParam(orderId, money),
                        new PayGetPayTypeListener() {
                            @Override
                            public void onPayDataResult() {
                                // Posts back to the UI thread before touching the dialog and the
                                // SDK's model list.
                                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<PayTypeModel> models = payUtil.getPayTypeModels();
                                        dismiss();
                                        StringBuffer sBuffer = new StringBuffer();
                                        for (PayTypeModel model : models) {
                                            // For example, type ids 1 and 3 build "1,3,", and
                                            // "1,3" is sent to OnPayTypes; an empty list sends
                                            // nothing.
                                            sBuffer.append(model.getTypeid()+",");
                                        }
                                        Log.d(TAG, "sBuffer = " + sBuffer);
                                        int end = sBuffer.length();
                                        // strip the trailing comma, if any
                                        if (end > 0) {
                                            String result=sBuffer.substring(0,end-1);
                                            UnityPlayer.UnitySendMessage(TAG, "OnPayTypes", result);
                                        }
                                    }
                                });

                            }
                        });
            }
        });
    }

    public void getToken(String orderId, String money,String payType) {
        // payType is parsed before posting, so a bad value only shows a toast and never opens a
        // dialog.
        int payNum;
        try {
            payNum = Integer.parseInt(payType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToast("payType value error");
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(UnityPlayer.currentActivity, "", "get_token", false, true, null);
                // This variant pays with the given type directly and sends no pay type list to
                // Unity.
                payUtil.getToken(getTokenParam(orderId, money), payNum);
            }
        });
    }

    public void getToken(String orderId, String money,String payType,int PayStatusCallback) {
        // Stored before the request so that onResume can report the status when the user returns.
        payStatusCallback = PayStatusCallback;
        getToken(orderId, money, payType);
    }

    private TokenParam getTokenParam(String orderID,String money) {
        // One Date feeds the order time, so the signed value and the value sent are identical.
        Date d = new Date();
        // 商户号(plat)
        String p1_usercode = CODE;
        // 商户密钥
        String CompKey = COM_KEY;

        // 时间格式化
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

        // 交易单号
        String p2_order =orderID;

        // 交易金额
        String p3_money = money;
        // 页面返回地址
        String p4_returnurl =  RETURN_URL;
        // 异步返回地址
        String p5_notifyurl =  NOTICE_URL;

        // 交易时间戳 14位数字类型，例如： 20141211120101
        String p6_ordertime = df.format(d);

        // The six fields are joined with "&", and the key is appended with no separator. The MD5
        // hex digest is then uppercased, e.g. U, O, 10, r, n, T and key K sign "U&O&10&r&n&TK".
        String sourceStr = p1_usercode + "&" + p2_order + "&" + p3_money + "&"
                + p4_returnurl + "&" + p5_notifyurl + "&" + p6_ordertime
                + CompKey;
        String p7_sign = PayMD5Util.getMD5(sourceStr).toUpperCase();

        TokenParam tp = new TokenParam();

        tp.setP1_usercode(p1_usercode);
        tp.setP2_order(p2_order);
        tp.setP3_money(p3_money);
        tp.setP4_returnurl(p4_returnurl);
        tp.setP5_notifyurl(p5_notifyurl);
        tp.setP6_ordertime(p6_ordertime);
        tp.setP7_sign(p7_sign);

        return tp;
    }

    @Override
    public void onPayException(String exceptionContent) {
        // Only closes the dialog; the exception text is neither shown nor forwarded to Unity.
        dismiss();
    }

    public void pay(final String payType) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(UnityPlayer.currentActivity, "", "pay_info", false, true, null);
                // payType must parse as a decimal integer; parsing happens inside the UI runnable.
                payUtil.getPayParam(Integer.parseInt(payType));
            }
        });
    }

    private void dismiss() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeated calls are harmless, because a null or already closed dialog is skipped.
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    public void showToast(final String text) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reuses one Toast so rapid messages replace each other instead of queuing; the
                // null branch covers calls made before onCreate.
                if (mToast == null) {
                    mToast = Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(text);
                }
                mToast.show();
            }
        });
    }
}
