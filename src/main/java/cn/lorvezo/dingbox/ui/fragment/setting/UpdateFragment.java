/*
 * Shows a box's firmware update state and drives the upgrade through an UpdatePresenter. initData2
 * reads the box and the optional version from the arguments, chooses between the up-to-date
 * message and the update button, and registers the presenter's listener. Tapping the button starts
 * downloadFirmware with the version's URL and MD5. The presenter then reports back through the
 * three UpgradeListener callbacks, which update the text, the button and the progress bar, and
 * onDestroy unregisters the listener.
 */
package cn.lorvezo.dingbox.ui.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.UpdateVersion;
import cn.lorvezo.dingbox.ui.activity.SettingActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.update.UpdatePresenter;
import cn.lorvezo.dingbox.update.UpdatePresenterImp;

/**
 * 固件升级：显示新版本说明，下载并校验固件，再经 DFU 写入药盒。Without a version (the check found none)
 * the screen only says the firmware is current.
 */
public class UpdateFragment extends BoxBaseFragment implements View.OnClickListener,
        UpdatePresenter.UpgradeListener {

    public static final String TAG = UpdateFragment.class.getSimpleName();

    private Box box;
    /**
     * Null, or with an empty URL, when no update is offered.
     */
    private UpdateVersion version;
    private SettingActivity activity;
    /**
     * Held as the interface; the concrete UpdatePresenter is built from the application context
     * and the box's address and name.
     */
    private UpdatePresenterImp presenter;

    private TextView tipsText;
    private ProgressBar progressBar;
    private TextView updateButton;

    /**
     * Both go in the arguments, and version may be null.
     */
    public static UpdateFragment newInstance(UpdateVersion version, Box box) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle args = new Bundle();
        args.putParcelable("boxKey", box);
        args.putParcelable("boxUpdate", version);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_update_fragment;
    }

    @Override
    public void initTitle() {
        TextView titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_update_title);
        ImageView backButton = (ImageView) getActivity().findViewById(R.id.title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getActivity().findViewById(R.id.title_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.title_rightText).setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        View view = getView();
        tipsText = (TextView) view.findViewById(R.id.update_tips);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        updateButton = (TextView) view.findViewById(R.id.update_retry);
    }

    @Override
    public void initListeners() {
        updateButton.setOnClickListener(this);
    }

    @Override
    public void initData2() {
        Bundle args = getArguments();
        box = args.getParcelable("boxKey");
        version = args.getParcelable("boxUpdate");
        progressBar.setVisibility(View.GONE);
        // Either case means nothing to install, so the button stays hidden and the box's current
        // firmware version is shown.
        if (version == null || TextUtils.isEmpty(version.getUrl())) {
            tipsText.setText(getString(R.string.ding_update_latest, box.getFirmwareVersion()));
            updateButton.setVisibility(View.GONE);
        } else {
            tipsText.setText(version.getUpdateContent());
            updateButton.setText(R.string.ding_dialog_update);
            updateButton.setVisibility(View.VISIBLE);
        }
        // Created and registered in both branches, so the listener is live even when no update is
        // offered.
        presenter = new UpdatePresenter(activity.getApplicationContext(), box.getBoxAddress(), box.getBoxName());
        presenter.setUpgradeListener(this);
        presenter.registerListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_retry) {
            // The button is visible only when a version with a URL was given, so version is
            // non-null here; it stays disabled until a failure, which keeps a second download from
            // starting.
            updateButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            tipsText.setText(R.string.ding_updating);
            presenter.downloadFirmware(version.getUrl(), version.getMd5());
        }
    }

    @Override
    public void onUpgradeSucceeded() {
        // Callbacks may arrive after the fragment has gone, and isAdded keeps them off detached
        // views.
        if (isAdded()) {
            tipsText.setText(R.string.ding_update_success);
            updateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpgradeFailed() {
        if (isAdded()) {
            tipsText.setText(R.string.ding_update_failed);
            // The same button becomes a retry that starts the download again with the same URL and
            // MD5.
            updateButton.setText(R.string.ding_retry);
            updateButton.setEnabled(true);
        }
    }

    @Override
    public void onUpgradeFinished() {
        if (isAdded()) {
            // Only this callback hides the progress bar; success and failure leave it as it is.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // presenter is null if initData2 never ran; unregistering pairs with the registerListener
        // call there.
        if (presenter != null) {
            presenter.unregisterListener();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a SettingActivity host.
        activity = (SettingActivity) context;
        activity.setCurrentFragment(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
