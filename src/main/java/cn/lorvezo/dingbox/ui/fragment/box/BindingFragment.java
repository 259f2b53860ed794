/*
 * Runs the flow that binds a box device to the current user, starting from the Box passed in the
 * fragment arguments. On resume, on retry, or from the no-network dialog, refreshBindState picks a
 * path from the box status. Status 2 connects over Bluetooth, reads device info, asks the server
 * for a token, writes it to the device, registers the binding on the server, stores the box in
 * SQLite and reopens BoxActivity. Status 3 first fetches the box's current token, unbinds on the
 * device and then on the server, sets status 2, and after six seconds runs the status-2 path. The
 * steps share the box, presenter and activity fields, and every asynchronous result checks
 * isAdded() before touching the UI.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.Utils;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.modle.DingBoxInfo;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import cn.lorvezo.dingbox.modle.api.DingBindApi;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Hwid;
import cn.lorvezo.dingbox.modle.request.Binding;
import cn.lorvezo.dingbox.modle.request.UnbindToken;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.BoxTokenResponse;
import cn.lorvezo.dingbox.present.Box.ConnectPresenter;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.DingDialog;
import cn.lorvezo.dingbox.ui.widgets.DingToast;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindingFragment extends BoxBaseFragment implements View.OnClickListener {

    public static String TAG = BindingFragment.class.getSimpleName();

    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView titleMoreImage;
    private ImageView titleBackImage;
    private TextView titleRightText;

    private RelativeLayout bindFailedLayout;
    private TextView bindRetryButton;

    /**
     * Built lazily by getBindApi, so it needs an attached activity the first time it is used.
     */
    private DingBindApi bindApi;

    private LinearLayout bindingPage;

    private TextView boxNameText;

    /**
     * A single dialog reused across failures, so repeated errors never stack several dialogs.
     */
    DingDialog dialog;

    /**
     * Built in initData2 from the argument box; bindBox uses it to reconnect and bindWithHwid uses
     * it to write the token to the device.
     */
    ConnectPresenter presenter;
    /**
     * Set in onAttach only when the host is a BoxActivity, and cleared in onDetach.
     */
    BoxActivity activity;
    /**
     * The box being bound; the steps below change its token, status, versions and id in place.
     */
    Box box;

    /**
     * The box is stored under "boxKey", the same key initData2 reads and handleBindSuccess passes
     * on to BoxActivity.
     */
    public static BindingFragment newInstance(Box box) {
        BindingFragment fragment = new BindingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("boxKey", box);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_bind_fragment;
    }

    @Override
    public void initTitle() {
        // The title bar lives in the host activity's layout, so its views are found through
        // getActivity() rather than the fragment root.
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
        titleLayout.setBackgroundResource(R.color.ding_bkg);

        titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_bind_box);
        titleText.setTextColor(getResources().getColor(R.color.ding_white));

        titleMoreImage = (ImageView) getActivity().findViewById(R.id.title_more);
        titleMoreImage.setVisibility(View.GONE);

        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);

        titleBackImage = (ImageView) getActivity().findViewById(R.id.title_back);
        titleBackImage.setImageResource(R.drawable.ding_back_blue_icon);
        titleBackImage.setVisibility(View.VISIBLE);
        titleBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this fragment is the only back stack entry, the whole activity is finished;
                // otherwise normal back handling pops the stack.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        titleRightText = (TextView) getActivity().findViewById(R.id.title_rightText);
        titleRightText.setVisibility(View.GONE);
        // Recolours the divider under the shared title bar so it matches this screen's colour
        // scheme.
        getActivity().findViewById(R.id.title_divider).setBackgroundColor(getResources().getColor(
                R.color.ding_topbar_divider_blue_bg));
    }


    @Override
    public void initData2() {
        Bundle data = getArguments();
        if (data != null) {
            box = data.getParcelable("boxKey");
            // Created after box is read so the presenter works on the same argument box that the
            // later steps change.
            presenter = new ConnectPresenter(activity, box);

            // Splits the address on colons and shows the last two groups, e.g. "AA:BB:CC:DD:EE:FF"
            // gives "EEFF". This expects at least six groups.
            String[] add = box.getBoxAddress().split(":");
            String boxName = getResources().getString(R.string
                    .ding_binding_name, add[4] + add[5]);
            boxNameText.setText(boxName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground restarts the binding step that matches the box's current
        // status.
        refreshBindState(box);
    }

    private void refreshBindState(Box box) {
        // Resets the screen to the in-progress page first, so a retry from the failure panel hides
        // that panel again.
        bindFailedLayout.setVisibility(View.GONE);
        bindingPage.setVisibility(View.VISIBLE);
        // A null box, or any status other than 2 or 3, leaves the page showing without starting
        // any work.
        if (box != null) {
            int status = box.getStatus();
            if (status == 2) {
                // The loading toast is shown only on the status-2 path; the status-3 path begins
                // with a network request and no toast.
                DingToast.getInstance(activity.getApplicationContext()).showLoading(R.string.ding_box_binding);
                connectAndBind(box);
            } else if (status == 3) {
                bindBox(box);
            }
        }
    }

    /**
     * Turns the device's callback-based unbind command into an Observable that emits one
     * UnbindToken on success. That token then drives the server unbind in bindBox.
     */
    Observable<UnbindToken> buildUnbindObservable(final Box box) {
        return Observable.create(new Observable.OnSubscribe<UnbindToken>() {
            @Override
            public void call(final Subscriber<? super UnbindToken> subscriber) {

                String address = box.getBoxAddress();
                final String token = box.getBoxToken();
                final UnbindToken unbindToken = new UnbindToken();
                // The hwid here is the address with its colons kept, unlike the stripped form that
                // achieveBoxToken receives.
                unbindToken.setHwid(address);
                unbindToken.setMboxToken(token);

                // The unbind command is sent with the token that handleBoxToken has just stored on
                // the box.
                DingBoxManager.getInstance(activity.getApplicationContext(), null)
                        .unbindDevice(token,new DingBoxBaseCommand.CommandListener<Boolean>() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(int code) {
                                // A device-level error ends the chain, so the server unbind never
                                // runs and bindBox's onError shows the failure UI.
                                subscriber.onError(new Throwable("解绑失败"));
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // A false result is treated like an error, so an UnbindToken is
                                // emitted only when the device confirms the unbind.
                                if (aBoolean) {
                                    subscriber.onNext(unbindToken);
                                } else {
                                    subscriber.onError(new Throwable("解绑失败"));
                                }
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * Status-3 path: fetch the box's existing token by its address, unbind on the device, unbind
     * on the server, then schedule a fresh bind.
     */
    private void bindBox(final Box box) {
        String boxAddress = box.getBoxAddress();
        // The server is queried with the colons removed, e.g. "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF".
        addSubscription(getBindApi().achieveBoxToken(boxAddress.replace(":", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleBoxToken((BaseResponse<BoxTokenResponse.BoxToken>) o);
                    }

                    public void handleBoxToken(BaseResponse<BoxTokenResponse.BoxToken> response) {
                        // A missing response, missing data, or a fragment that is no longer added
                        // all end the flow silently, with no error shown.
                        if (response != null && response.getData() != null && isAdded()) {
                            String token = response.getData().getMboxToken();
                            // The token has to be on the box before the unbind command, because
                            // buildUnbindObservable reads it from the box.
                            box.setBoxToken(token);

                            // unbind on the device with the fetched token, then on the server
                            presenter.connectDevice()
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(new Func1<Box, Observable<UnbindToken>>() {
                                        @Override
                                        public Observable<UnbindToken> call(Box box) {
                                            return buildUnbindObservable(box);
                                        }
                                    })
                                    .observeOn(Schedulers.io())
                                    .flatMap(new Func1<UnbindToken, Observable<BaseResponse>>() {
                                        @Override
                                        public Observable<BaseResponse> call(UnbindToken unbindToken) {
                                            // The server unbind runs on an io thread, because the
                                            // observeOn(Schedulers.io()) above moves everything
                                            // after it off the main thread.
                                            return getBindApi().unbindBox(unbindToken);
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseSubscriber() {

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            // Errors from the connect step, the device unbind and
                                            // the server unbind all end up here and show the same
                                            // failure UI.
                                            if (isAdded()) {
                                                showBindError();
                                            }
                                        }

                                        @Override
                                        public void onFinished() {

                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            handleResponse((BaseResponse) o);
                                        }

                                        public void handleResponse(BaseResponse response) {
                                            // Only a server code of 0 moves on to rebinding; any
                                            // other code ends the chain with nothing shown to the
                                            // user.
                                            if (response != null && response.getCode() == 0 &&
                                                    isAdded()) {
                                                // Status 2 means that a later refreshBindState, for
                                                // example on resume, takes the connect-and-bind path
                                                // rather than unbinding again.
                                                box.setStatus(2);
                                                // bind again after a short delay
                                                addSubscription(Observable.timer(6, TimeUnit.SECONDS)
                                                        .subscribe(new BaseSubscriber() {
                                                            @Override
                                                            public void onNext(Object o) {
                                                                onDelayElapsed((Long) o);
                                                            }

                                                            @Override
                                                            public void onFinished() {

                                                            }

                                                            // The timer emits on Rx's computation scheduler, and
                                                            // connectAndBind's own subscribeOn(mainThread) moves
                                                            // the device connection back to the main thread.
                                                            public void onDelayElapsed(Long delayTime) {
                                                                if (isAdded()) {
                                                                    connectAndBind(box);
                                                                }
                                                            }
                                                        }));
                                            }
                                        }
                                    });
                        }
                    }
                }));
    }

    /**
     * Status-2 path: connect with a fresh ConnectPresenter, read device info into the box, then
     * hand the box to bindWithHwid for the server steps.
     */
    private void connectAndBind(final Box box) {
        addSubscription((new ConnectPresenter(activity, box))
                .connectDevice()
                .flatMap(new Func1<Box, Observable<Box>>() {
                    @Override
                    public Observable<Box> call(Box box) {
                        return connectObservable(box);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleConnected((Box) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Connection or device-info failures show the failure UI only while the
                        // fragment is still added, since activity and the views may be gone
                        // otherwise.
                        if (isAdded()) {
                            showBindError();
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleConnected(Box box) {
                        // Dropping the result when the fragment is detached stops the server
                        // binding from starting with a null activity.
                        if (isAdded()) {
                            bindWithHwid(box);
                        }
                    }
                }));
    }

    /**
     * Turns the callback-based getBoxInfo command into an Observable that emits the box once it
     * has been filled with the device's reported info.
     */
    private Observable<Box> connectObservable(final Box box) {
        return Observable.create(new Observable.OnSubscribe<Box>() {
            @Override
            public void call(final Subscriber<? super Box> subscriber) {
                DingBoxManager.getInstance(getActivity(), box).getBoxInfo(new
                        DingBoxBaseCommand.CommandListener<DingBoxInfo>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(int code) {
                        // onCompleted after onError has no effect under Rx's contract, so
                        // subscribers see only the error.
                        subscriber.onError(new Throwable("指令发送失败"));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onSuccess(DingBoxInfo dingBoxInfo) {
                        // The device's boxId is stored as the firmware version and its boxName as
                        // the box version; bindWithHwid later sends the firmware version to the
                        // server.
                        box.setFirmwareVersion(dingBoxInfo.getBoxId());
                        box.setBoxVersion(dingBoxInfo.getBoxName());
                        subscriber.onNext(box);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Server and device half of the status-2 path: get a new token, write it and a timestamp
     * through the presenter, register the binding, then save locally.
     */
    private void bindWithHwid(final Box box) {
        Hwid hwid = new Hwid();
        hwid.setAddress(box.getBoxAddress());
        // Asks the server for a token using the address with its colons kept, e.g.
        // "AA:BB:CC:DD:EE:FF".
        addSubscription(getBindApi().generateBoxToken(hwid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<BoxTokenResponse, Observable<Box>>() {
                    @Override
                    public Observable<Box> call(BoxTokenResponse response) {
                        // If the response has no data, the box keeps its previous token and bind
                        // time, and the chain still goes on to the device write.
                        if (response != null && response.getData() != null) {
                            BoxTokenResponse.BoxToken token = response.getData();
                            box.setBoxToken(token.getMboxToken());
                            box.setBindTime(token.getBindTime());
                        }
                        // The presenter's write emits a Box, and the next step builds the Binding
                        // request from that Box rather than from this method's parameter.
                        return presenter.writeTokenAndTimestamp(0);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Box, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(Box box) {
                        // The Binding request reuses the bind time returned by generateBoxToken,
                        // so the server and the box record the same value.
                        Binding binding = new Binding();
                        binding.setHwid(box.getBoxAddress());
                        binding.setHwProdId(box.getHwProdId());
                        binding.setBindTime(box.getBindTime());
                        binding.setFirmwareVersion(box.getFirmwareVersion());
                        return getBindApi().bindBox(binding);
                    }
                })
                .flatMap(new Func1<BaseResponse, Observable<Box>>() {
                    @Override
                    public Observable<Box> call(BaseResponse response) {
                        // A non-zero or missing server response becomes an error inside
                        // saveBinding, which reaches onError below.
                        return saveBinding(response);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleBindSuccess((Box) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Every failure in the chain, from the network, the device write or the
                        // database, leads to the same showBindError handling.
                        if (isAdded()) {
                            showBindError();
                        }
                    }


                    public void handleBindSuccess(Box box) {
                        if (isAdded()) {
                            DingToast.getInstance(activity
                                    .getApplicationContext()).showTextWithDuration(R.string.ding_bind_success, R.drawable
                                    .ding_toast_img);
                            // With SINGLE_TOP and CLEAR_TOP, an existing BoxActivity in the task
                            // is brought to the front, the activities above it are cleared, and it
                            // receives the box in this intent.
                            Intent intent = new Intent(activity, BoxActivity.class);
                            Bundle b = new Bundle();
                            b.putParcelable("boxKey", box);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    }
                }));
    }

    /**
     * Stores a successful server binding in the local boxTable and emits the fragment's box field,
     * with its row id set when a new row is inserted.
     */
    private Observable<Box> saveBinding(final BaseResponse response) {
        return Observable.create(new Observable.OnSubscribe<Box>() {
            @Override
            public void call(Subscriber<? super Box> subscriber) {
                if (response == null || response.getCode() != 0) {
                    subscriber.onError(new Throwable("创建服务器绑定关系失败"));
                    return;
                }

                // This uses the fragment's box field, not the Box emitted by the earlier steps.
                SQLiteDatabase db = DingSqlHelper.getInstance(activity).getWritableDatabase();
                //set box
                box.setStatus(1);
                ContentValues values = box.toContentValues();
                // Keyed on user and address, so binding the same box again for the same user
                // updates the existing row instead of adding a second one.
                String whereClause = "appUserId=? and boxAddress=?";
                String[] args = {String.valueOf(box.getAppUserId()),
                        box.getBoxAddress()};
                Cursor cursor = null;
                try {
                    cursor = db.query("boxTable", null, whereClause, args, null, null, null);
                    if (cursor.moveToFirst()) {
                        db.update("boxTable", values, whereClause, args);
                    } else {
                        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails,
                        // and that value is stored on the box either way.
                        long id = db.insert("boxTable", null, values);
                        box.setId(id);
                    }
                    subscriber.onNext(box);
                } catch (Exception e) {
                    // Query, update and insert failures are passed on as errors, so the user sees
                    // the failure UI instead of the success screen.
                    subscriber.onError(e);
                } finally {
                    // The cursor is closed in every case, including when the query itself throws
                    // before it is assigned.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });

    }


    @Override
    public void initViews() {
        View root = getView();
        // If the root view is missing, the view fields stay null, and initListeners and
        // refreshBindState rely on them being set.
        if (root != null) {
            bindingPage = (LinearLayout) root.findViewById(R.id.binding_page);
            boxNameText = (TextView) root.findViewById(R.id.binding_box_name);
            bindFailedLayout = (RelativeLayout) root.findViewById(R.id.bind_failed);
            bindRetryButton = (TextView) root.findViewById(R.id.bind_retry);
        }
    }

    @Override
    public void initListeners() {
        bindRetryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Retry runs the status check again, so it repeats whichever path the box's current status
        // selects.
        if (R.id.bind_retry == v.getId()) {
            refreshBindState(box);
        }
    }

    final DingBindApi getBindApi() {
        if (bindApi == null) {
            // The Retrofit service comes from the authenticated factory, so every bind and unbind
            // call made through it goes through that factory's setup.
            bindApi = new AuthRetrofitFactory(activity.getApplicationContext()).createRetrofit().create(DingBindApi.class);
        }
        return bindApi;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is shown over this fragment's root view, so it is dismissed here rather than
        // left showing after that view is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment as the host's current fragment; a non-BoxActivity host leaves
        // activity null.
        if (context instanceof BoxActivity) {
            activity = (BoxActivity) context;
            activity.setCurrentFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that pending callbacks cannot use the old activity; they check isAdded()
        // before UI work.
        activity = null;
    }


    public void showBindError() {
        // With a network connection the failure is treated as a bind error and the inline retry
        // panel is shown; without one, the retry dialog is shown instead.
        if (Utils.isNetworkAvailable(activity)) {
            bindFailedLayout.setVisibility(View.VISIBLE);
            bindingPage.setVisibility(View.GONE);
            DingToast.getInstance(activity).showText(R.string.ding_bind_error);
        } else {
            if (dialog == null) {
                dialog = new DingDialog(activity);
            }
            dialog.setTitle(getString(R.string.ding_error_nonet));
            dialog.setConfirmText(getString(R.string.ding_retry));
            // The listener is replaced on every call, and both buttons dismiss the same reused
            // dialog.
            dialog.setClickListener(new DingDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // Confirming retries through refreshBindState, the same path the retry button
                    // uses.
                    refreshBindState(box);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            // The isShowing check avoids showing the dialog twice, and isResumed keeps it from
            // appearing while the fragment is in the background; the toast below is shown either
            // way.
            if (!dialog.isShowing() && isResumed()) {
                dialog.show(bindingPage.getRootView());
            }
            DingToast.getInstance(activity).showText(R.string.dingbox_no_network_tips);
        }
    }
}
