// Payment SDK stand-in (billing, not rebuilt): told when the pay types are in.
package sdk.pay.listener;

public interface PayGetPayTypeListener {
    void onPayDataResult();
}
