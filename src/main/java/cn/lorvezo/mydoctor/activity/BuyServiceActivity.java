/*
 * Shows the order payment screen. initViews sets the title bar to the pay_orders text, hides the
 * right button and makes the back button finish the activity; onCreate then puts a TitleFragment
 * built with the same text into R.id.container.
 */
package cn.lorvezo.mydoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.fragment.TitleFragment;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class BuyServiceActivity extends BaseActivity2 {
    private static final String TAG = BuyServiceActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_service);

        // Must follow setContentView, since the title views are looked up in that layout.
        initViews();

        fragmentManager.a().b(R.id.container, TitleFragment.newInstance(getString(R.string.pay_orders))).a();
    }

    DoctorTextView titleView;
    DoctorTextView confirmButton;
    private ImageView backButton;

    private void initViews() {
        titleView = (DoctorTextView) findViewById(R.id.title_name);
        confirmButton =  (DoctorTextView) findViewById(R.id.title_right_button);

        setTitleText(getString(R.string.pay_orders));
        confirmButton.setVisibility(View.INVISIBLE);

        backButton = (ImageView) findViewById(R.id.title_left_button);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                BuyServiceActivity.this.finish();
            }
        });
    }

    /**
     * Public so other code can change the title after onCreate has run initViews; calling it
     * earlier would find titleView still null.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
