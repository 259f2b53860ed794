/*
 * Renames a box: the title bar's right text becomes a save button that sends the trimmed name to
 * the server. Only when the server answers with code 0 is the name written to the local boxTable
 * row and to the Box object, after which the fragment is popped. Other answers and errors show a
 * toast and leave the screen open, and the clear button empties the field.
 */
package cn.lorvezo.dingbox.ui.fragment.setting;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.modle.api.DingSettingApi;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.request.Setting;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.ui.activity.SettingActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.DingToast;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 药盒改名：新名字先存到服务器，成功后存到本地库，然后回到设置。
 */
public class BoxNameFragment extends BoxBaseFragment implements View.OnClickListener {

    public static final String TAG = BoxNameFragment.class.getSimpleName();

    private Box box;
    /**
     * Set by the cast in onAttach, so this fragment must be hosted by a SettingActivity; cleared
     * in onDetach.
     */
    private SettingActivity activity;
    private EditText nameEdit;
    private View clearButton;
    private TextView saveText;

    public static BoxNameFragment newInstance(Box box) {
        BoxNameFragment fragment = new BoxNameFragment();
        Bundle args = new Bundle();
        args.putParcelable("boxKey", box);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_box_name_fragment;
    }

    @Override
    public void initTitle() {
        TextView titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_set_name);
        ImageView backButton = (ImageView) getActivity().findViewById(R.id.title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getActivity().findViewById(R.id.title_more).setVisibility(View.GONE);
        // The title bar's right text is reused as the save button; initListeners sets its click
        // listener, so it relies on this lookup having run first.
        saveText = (TextView) getActivity().findViewById(R.id.title_rightText);
        saveText.setText(R.string.ding_save);
        saveText.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        View view = getView();
        nameEdit = (EditText) view.findViewById(R.id.name_info_setting);
        clearButton = view.findViewById(R.id.name_clear);
    }

    @Override
    public void initListeners() {
        saveText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void initData2() {
        box = getArguments().getParcelable("boxKey");
        // The field starts with the current name of the box from the arguments.
        nameEdit.setText(box.getBoxName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.name_clear) {
            nameEdit.setText("");
        } else if (v.getId() == R.id.title_rightText) {
            // Surrounding spaces are trimmed, so a name of only spaces counts as empty.
            saveName(nameEdit.getText().toString().trim());
        }
    }

    private void saveName(final String name) {
        // An empty name gets a toast and no request is sent.
        if (TextUtils.isEmpty(name)) {
            DingToast.getInstance(activity).showText(R.string.ding_name_empty);
            return;
        }
        // Disabled while the request is pending so repeated taps do not send it twice.
        saveText.setEnabled(false);
        Setting setting = new Setting();
        // The box address tells the server which box to rename.
        setting.setHwid(box.getBoxAddress());
        setting.setMboxName(name);
        addSubscription(new AuthRetrofitFactory(activity.getApplicationContext()).createRetrofit()
                .create(DingSettingApi.class)
                .updateSetting(setting)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // Code 0 is the only success; a null response is handled like a failure.
                        if (response != null && response.getCode() == 0) {
                            ContentValues values = new ContentValues();
                            values.put("boxName", name);
                            // The row is matched by boxAddress, the same key sent to the server.
                            DingSqlHelper.getInstance(activity).getWritableDatabase()
                                    .update("boxTable", values, "boxAddress=?", new String[]{box.getBoxAddress()});
                            // The Box from the arguments gets the new name as well before the
                            // fragment is popped.
                            box.setBoxName(name);
                            activity.popFragment();
                        } else {
                            DingToast.getInstance(activity).showText(R.string.ding_save_failed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DingToast.getInstance(activity).showText(R.string.ding_save_failed);
                    }

                    @Override
                    public void onFinished() {
                        // Save is turned back on here, in the finish callback of BaseSubscriber,
                        // not in onNext or onError.
                        saveText.setEnabled(true);
                    }
                }));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SettingActivity) context;
        activity.setCurrentFragment(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
