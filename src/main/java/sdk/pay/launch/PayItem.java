package sdk.pay.launch;

/**
 * One pay type the server offers: its name, type id and remark.
 */
public class PayItem {
    private String name;
    /**
     * Kept exactly as the server sends it; no range is checked here.
     */
    private int typeId;
    private String remark;

    public PayItem(String name, int typeId, String remark) {
        this.name = name;
        this.typeId = typeId;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getRemark() {
        return remark;
    }
}
