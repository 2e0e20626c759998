// Stand-in for the payment SDK (a billing service, not rebuilt here): the pay types on offer come from the
// system property "pay.types" (ids separated by commas), requests are logged, and the status is 0, unpaid.
package sdk.pay;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayGetPayTypeListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;

public class PayUtil {

    private static final String TAG = "PayUtil";
    private final PayUtilCallBack callBack;
    private String[] payParam;
    private TokenParam token;
    private final List<PayTypeModel> payTypeModels = new ArrayList<>();

    public PayUtil(Activity activity, PayUtilCallBack callBack, boolean debug) {
        this.callBack = callBack;
    }

    public void setPayParam(String[] payParam) {
        this.payParam = payParam;
    }

    public void getToken(TokenParam tokenParam, PayGetPayTypeListener listener) {
        if (payParam == null) {
            callBack.onPayException("pay param not set");
            return;
        }
        token = tokenParam;
        Log.i(TAG, "token " + token);
        payTypeModels.clear();
        for (String id : System.getProperty("pay.types", "").split(",")) {
            if (!id.trim().isEmpty()) {
                payTypeModels.add(new PayTypeModel(Integer.parseInt(id.trim())));
            }
        }
        listener.onPayDataResult();
    }

    public void getToken(TokenParam tokenParam, int payType) {
        getToken(tokenParam, () -> getPayParam(payType));
    }

    public List<PayTypeModel> getPayTypeModels() {
        return payTypeModels;
    }

    public void getPayParam(int payType) {
        if (token == null) {
            callBack.onPayException("no token");
            return;
        }
        for (PayTypeModel model : payTypeModels) {
            if (model.getTypeid() == payType) {
                Log.i(TAG, "pay order=" + token.getP2_order() + " type=" + payType);
                return;
            }
        }
        callBack.onPayException("pay type " + payType + " not on offer");
    }

    public void getPayStatus(PayGetPayStatusListener listener) {
        listener.onPayStatus(0);
    }
}
