// Payment SDK stand-in (billing, not rebuilt): one pay type on offer.
package sdk.pay.model;

public class PayTypeModel {

    private final int typeid;

    public PayTypeModel(int typeid) {
        this.typeid = typeid;
    }

    public int getTypeid() {
        return typeid;
    }
}
