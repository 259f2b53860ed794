/*
 * Popup on BasePopWindow that inflates ding_search_failed and routes its help text and retry
 * button to a SearchFailedImp. findViews and setListeners attach this as the click handler of
 * both. onClick picks the callback by view id and then dismisses the popup.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

public class SearchFailedDialog extends BasePopWindow implements View.OnClickListener {
    //帮助按钮
    private TextView helpText;
    //重新搜索
    private Button retryButton;

    private SearchFailedDialog.SearchFailedImp listener;


    @Override
    public void findViews(View view) {
        helpText = (TextView) view.findViewById(R.id.get_help);
        retryButton = (Button) view.findViewById(R.id.retry_search);
    }

    @Override
    public void setListeners() {
        helpText.setOnClickListener(this);
        retryButton.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_search_failed;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The popup is dismissed only after a callback runs; with no listener a tap does nothing
        // and the popup stays open.
        if (id == R.id.get_help) {
            if (listener != null) {
                listener.onHelpClick();
                dismiss();
            }

        } else if (id == R.id.retry_search) {

            if (listener != null) {
                listener.onRetryClick();
                dismiss();
            }
        }


    }

    protected SearchFailedDialog(Context context, SearchFailedImp listener) {
        super(context);
        this.listener = listener;
    }


    /**
     * Callbacks for the two actions; each one runs before the popup is dismissed.
     */
    public interface SearchFailedImp {

        void onHelpClick();

        void onRetryClick();


    }
}
