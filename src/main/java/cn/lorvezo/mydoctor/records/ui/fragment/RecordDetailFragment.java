/*
 * Shows one record's illness, result and suggestion texts, which the host activity supplies
 * through setData. Views are looked up in onViewCreated, and setData does nothing until they
 * exist. The suggestion value is a server path: fetchHtml downloads it on an IO thread, and the
 * body of the page is shown on the main thread. Any failure leaves the suggestion blank.
 */
package cn.lorvezo.mydoctor.records.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.ui.activity.RecordDetailActivity;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordDetailFragment extends BaseFragment implements RecordDetailActivity.FragmentDataSetter {
    private DoctorTextView illText;
    private DoctorTextView resultText;
    DoctorTextView sugText;

    public static RecordDetailFragment newInstance() {
        return new RecordDetailFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.record_detail_fragment;
    }

    @Override
    public void setData(Bundle bundle) {
        // Nothing is shown unless the views have been found and the bundle carries a sug value. A
        // null sug also skips the illness and result, while an empty sug fills them but fetches
        // nothing.
        if (bundle != null) {
            String ill = bundle.getString("ill");
            String result = bundle.getString("result");
            final String sug = bundle.getString("sug");
            if (this.illText != null && sug != null) {
                this.illText.setText(ill);
                // A missing or empty result falls back to a string resource.
                if (TextUtils.isEmpty(result)) {
                    result = getString(R.string.record_status);
                }
                this.resultText.setText(result);
                if (!TextUtils.isEmpty(sug)) {
                    // the suggestion is an HTML page loaded off the main thread
                    Observable.create(new Observable.OnSubscribe<String>() {
                        public void call(Subscriber<? super String> subscriber) {
                            // fetchHtml returns null on failure instead of throwing, so onNext
                            // receives null and the catch in showHtml blanks the text.
                            subscriber.onNext(RecordDetailFragment.this.fetchHtml(sug));
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                        public void onCompleted() {
                        }

                        // Any error on the stream leaves the suggestion blank.
                        public void onError(Throwable e) {
                            RecordDetailFragment.this.sugText.setText("");
                        }

                        public void onNext(String s) {
                            showHtml(s);
                        }

                        // shows the text between <body> and </body>
                        public void showHtml(String content) {
                            if (BaseConfig.getInstance().isDebug()) {
                                Log.d("RecordDetailFragment", " html data : " + content);
                            }
                            try {
                                // For example, <html><body>Rest</body></html> splits on <body>
                                // into [<html>, Rest</body></html>], and element 1 then splits on
                                // </body> to give Rest. A page without <body> puts index 1 out of
                                // range, and a null page throws as well; both cases land in the
                                // catch.
                                String[] split = content.split("\\<body\\>")[1].split("\\<\\/body\\>");
                                RecordDetailFragment.this.sugText.setText(split[0]);
                            } catch (Exception e) {
                                RecordDetailFragment.this.sugText.setText("");
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be looked up here, once the view exists, before setData can show
        // anything.
        findViews();
    }

    public void findViews() {
        View view = getView();
        if (view != null) {
            this.illText = (DoctorTextView) view.findViewById(R.id.ill);
            this.resultText = (DoctorTextView) view.findViewById(R.id.result);
            this.sugText = (DoctorTextView) view.findViewById(R.id.sug);
        }
    }

    /**
     * Builds a new OkHttpClient for each call and runs the request synchronously, so it must stay
     * off the main thread. BaseConfig.serverUrl turns the path into a full address.
     */
    public String fetchHtml(String url) {
        String body = null;
        try {
            Response response = new OkHttpClient().newCall(new com.squareup.okhttp.Request.Builder().url(BaseConfig.serverUrl(url)).build()).execute();
            // The body is returned only on a success status. Otherwise the body is closed and null
            // is returned, and any exception also yields null.
            if (response != null && response.isSuccessful()) {
                body = response.body().string();
            } else if (response != null) {
                response.body().close();
            }
        } catch (Exception e) {
        }
        return body;
    }
}
