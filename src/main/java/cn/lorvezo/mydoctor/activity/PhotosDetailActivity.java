/*
 * Shows one photo full-screen from the URL in the UPLOAD_PHOTO_URL extra. A builder chain creates
 * a controller for photoView from the URL, the view's current controller and a PhotoLoadCallback
 * that holds a loading dialog. photoController wraps the same view and gets a PhotoLoadListener;
 * its no-argument call runs in onDestroy.
 */
package cn.lorvezo.mydoctor.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.dialog.DialogFactory;
import cn.lorvezo.mydoctor.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.util.Logger;

public class PhotosDetailActivity extends android.support.v4.app.FragmentActivity {
	private static final String TAG = PhotosDetailActivity.class.getSimpleName();
    private SimpleDraweeView photoView;
    private d.a.a.a.d_2 photoController;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_photodetail);
        // This value goes straight into Uri.parse below, so the extra must be present.
        String photoUrl = getIntent().getStringExtra("UPLOAD_PHOTO_URL");
        Logger.d(TAG, "photoUrl:" + photoUrl);
        photoView = (SimpleDraweeView) findViewById(R.id.photo_view);

        photoController = new d.a.a.a.d_2(photoView);

	   	LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(getString(R.string.loading));
        
        PhotoLoadCallback photoLoadCallback = new PhotoLoadCallback(PhotosDetailActivity.this, loadingDialog);

		com.facebook.drawee.c.a_2 controller = ((com.facebook.drawee.a.a.c_2) ((com.facebook.drawee.a.a.c_2) ((com.facebook.drawee.a.a.c_2) com.facebook.drawee.a.a.a_2.a()
				.a(Uri.parse(photoUrl)).a(true)).a(photoView.getController())).a(photoLoadCallback))
				.h();

        photoView.setController(controller);

        photoController.a(new PhotoLoadListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, as the counterpart to the photoController set up in
        // onCreate.
        photoController.a();
    }
}
