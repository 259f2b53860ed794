package cn.lorvezo.mydoctor.view.fromview;

/**
 * A listener notified when a cell of {@link cn.lorvezo.mydoctor.view.fromview.FormView} is touched.
 */
public interface FormListener {
    /**
     * index is the touched cell's dataMap key; value is its entry, or empty.
     */
    void onValueChanged(String index, String value);
}
