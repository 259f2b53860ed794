/*
 * Plain data holder for one payment channel: its code, label, sort position, enabled flag and icon
 * address. The code has a setter but no getter; the other four fields each have both.
 */
package cn.lorvezo.mydoctor.cashier.modle.bean;

/**
 * Description: 支付类型
 */
public class PayType {
    /**
     * 支付渠道代号
     */
    @SuppressWarnings("unused")
    private int channelCode;

    /**
     * Only this setter touches channelCode, so the value can be written but never read back
     * through this class.
     */
    @SuppressWarnings("unused")
    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * 支付标签名称
     */
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 支付列表排序
     */
    @SuppressWarnings("unused")
    private int sortOrder;

    @SuppressWarnings("unused")
    public int getSortOrder() {
        return sortOrder;
    }

    @SuppressWarnings("unused")
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * 支付渠道是否开启
     */
    private boolean enabled;

    /**
     * Returns false until setEnabled(true) is called, because the field starts at the boolean
     * default.
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    @SuppressWarnings("unused")
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 支付渠道图地址
     */
    private String iconUrl;

    @SuppressWarnings("unused")
    public String getIconUrl() {
        return this.iconUrl;
    }

    @SuppressWarnings("unused")
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
