package cn.lorvezo.mydoctor.cashier.ui.adapter;

/**
 * Implemented by the adapter's context to learn which pay type was chosen.
 */
public interface PayTypeListAdapter$SelectPayTypeSave {

    /**
     * Called only when a different item becomes selected.
     */
    void onPayTypeSelected(String selectedIconUrl);
}
