// Payment SDK stand-in (billing, not rebuilt): told when a request fails.
package sdk.pay.listener;

public interface PayUtilCallBack {
    void onPayException(String exceptionContent);
}
