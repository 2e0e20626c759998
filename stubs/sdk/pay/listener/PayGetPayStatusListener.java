// Payment SDK stand-in (billing, not rebuilt): told the pay status, 1 for paid.
package sdk.pay.listener;

public interface PayGetPayStatusListener {
    void onPayStatus(int payStatus);
}
