/*
 * Exercises the photo screens under Robolectric on mounted external storage: a SelectPhotoDialog
 * attached to a bare caller Activity starts either the album or the camera, the album scans
 * storage for folders holding pictures, and a folder opens a multi- or single-picture chooser
 * depending on the PhotoChooseCategory's range. The chosen paths come back as intent extras that
 * the dialog reads out again. pictures() writes small blue PNGs with distinct widths and rising
 * modification times to give the scans real files. Other tests cover the camera-and-crop path, the
 * full-screen viewer and the upload task, which stores files on the server under a consultation
 * id; each test starts with a fresh caller and dialog.
 */
package cn.lorvezo.mydoctor.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.photos.ui.activity.CropImgActivity;
import cn.lorvezo.mydoctor.photos.ui.activity.MultiplePicChooseActivity;
import cn.lorvezo.mydoctor.photos.ui.activity.PhotoFolderListActivity;
import cn.lorvezo.mydoctor.photos.ui.activity.ScanPhotosActivity;
import cn.lorvezo.mydoctor.photos.ui.activity.SinglePicChooseActivity;
import cn.lorvezo.mydoctor.photos.ui.activity.UploadPicTaskActivity;
import cn.lorvezo.mydoctor.photos.ui.widgets.ClickableViewPager;
import cn.lorvezo.mydoctor.photos.ui.widgets.ClipImageLayout;
import cn.lorvezo.mydoctor.photos.ui.widgets.PhotoChooseCategory;
import cn.lorvezo.mydoctor.photos.ui.widgets.SelectPhotoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

public class PhotosTest extends StandInTest {

    /**
     * The plain activity the dialog starts every screen from; started intents and results are read
     * off its shadow.
     */
    private Activity caller;
    private SelectPhotoDialog dialog;

    @Before
    public void phone() throws Exception {
        // Without mounted storage the scans and the camera path would not see a writable picture
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new SelectPhotoDialog(caller);
    }

    /** Pictures in a folder of the phone's storage, oldest first. */
    private static List<String> pictures(String folder, String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file is one pixel wider than the one before, so the files differ in content
                // and size.
                Bitmap bitmap = Bitmap.createBitmap(60 + i, 40, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Modification times rise one second per name, so later names are newer than earlier
            // ones.
            file.setLastModified(1500000000000L + i * 1000L);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void layOut(View view) {
        // An exact 480 by 800 layout makes the RecyclerView create its child views, which
        // getChildAt below depends on.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the album through the dialog and lists the phone's picture folders. */
    private PhotoFolderListActivity openAlbum(PhotoChooseCategory category) throws Exception {
        dialog.setCategory(category);
        dialog.show();
        dialog.findViewById(R.id.select_galley_btn).performClick();
        // Counting toasts beforehand lets the wait tell a new toast from earlier ones.
        final int toasts = ShadowToast.shownToastCount();
        // The dialog's album button queued the folder list's intent on the caller.
        PhotoFolderListActivity album = Robolectric.buildActivity(PhotoFolderListActivity.class, next(caller)).setup().get();
        final RecyclerView list = album.findViewById(R.id.img_list_view);
        // the folders are scanned off the main thread; an empty scan ends with a toast
        waitUntil(() -> list.getAdapter().getItemCount() > 0 || ShadowToast.shownToastCount() > toasts);
        layOut(list);
        return album;
    }

    private MultiplePicChooseActivity openFirstFolder(PhotoFolderListActivity album) {
        RecyclerView list = album.findViewById(R.id.img_list_view);
        // Tapping the first folder row starts the multi-picture chooser for that folder.
        list.getChildAt(0).performClick();
        MultiplePicChooseActivity chooser = Robolectric.buildActivity(MultiplePicChooseActivity.class, next(album)).setup().get();
        // The grid is laid out so its cells exist for tapPicture.
        layOut(chooser.findViewById(R.id.upload_photo_gridview));
        return chooser;
    }

    private static void tapPicture(Activity chooser, int index) {
        RecyclerView grid = chooser.findViewById(R.id.upload_photo_gridview);
        // The tap goes to the image inside the cell, which toggles the picture's selection.
        grid.getChildAt(index).findViewById(R.id.id_item_image).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app's own toast shows its text in toast_text; a plain toast keeps it in the shadow. */
    private static String lastToast() {
        // A toast with a custom view holds its text in toast_text; otherwise the text is read from
        // Robolectric's record of the toast.
        View view = ShadowToast.getLatestToast().getView();
        return view != null && view.findViewById(R.id.toast_text) != null
                ? ((TextView) view.findViewById(R.id.toast_text)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void twoPicturesChosenFromAFolderComeBackAsImageList() throws Exception {
        List<String> trip = pictures("Pictures/trip", "a.png", "b.png", "c.png");

        MultiplePicChooseActivity chooser = openFirstFolder(openAlbum(PhotoChooseCategory.createDefault()));
        tapPicture(chooser, 0);
        tapPicture(chooser, 2);
        // The count label shows the two selected pictures.
        assertEquals("2", text(chooser, R.id.upload_photo_count));
        chooser.findViewById(R.id.btn_upload_photo).performClick();

        Intent back = next(chooser);
        // The chooser hands the list back by starting the caller's own class, so the result is
        // read from the started intent.
        assertEquals(Activity.class.getName(), back.getComponent().getClassName());
        assertEquals(Arrays.asList(trip.get(0), trip.get(2)), back.getStringArrayListExtra("imageList"));
        // The dialog reads the same list out of that intent.
        assertEquals(Arrays.asList(trip.get(0), trip.get(2)), dialog.getPickedPhotos(back));
    }

    @Test
    public void photoTakenWithTheCameraIsCroppedIntoASavedPng() throws Exception {
        PhotoChooseCategory category = new PhotoChooseCategory();
        category.setMultiSelect(true);
        dialog.setCategory(category);
        dialog.show();
        dialog.findViewById(R.id.pick_camera_btn).performClick();

        // the phone's camera writes the picture where the app asked
        ShadowActivity.IntentForResult camera = shadowOf(caller).getNextStartedActivityForResult();
        // Request code 1 is the camera; the crop request below uses 11.
        assertEquals(1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        String photo = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The app names the photo doc_ with fourteen digits under a lorvezo/Camera folder.
        assertTrue(photo, photo.matches(".*/lorvezo/Camera/doc_\\d{14}\\.jpg"));
        // Copying a PNG to that path does what the camera would have done.
        Files.copy(new File(pictures("DCIM", "shot.png").get(0)).toPath(), new File(photo).toPath());
        // The camera result yields no path; it only makes the dialog start the crop screen.
        assertEquals(null, dialog.handleActivityResult(1, Activity.RESULT_OK, null));

        ShadowActivity.IntentForResult toCrop = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(11, toCrop.requestCode);
        final CropImgActivity crop = Robolectric.buildActivity(CropImgActivity.class, toCrop.intent).setup().get();
        final ClipImageLayout clip = crop.findViewById(R.id.id_clip_layout);
        layOut(crop.getWindow().getDecorView());
        // The image is decoded off the main thread, so the wait ends once it is shown as a
        // BitmapDrawable.
        waitUntil(() -> clip.getImageView().getDrawable() instanceof BitmapDrawable);
        crop.findViewById(R.id.id_crop_selected).performClick();
        // The crop screen finishes once the cropped picture is saved.
        waitUntil(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String saved = dialog.handleActivityResult(11, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The dialog turns the crop result into the saved file's path, which ends in _icon.png.
        assertTrue(saved, saved.endsWith("_icon.png"));
        byte[] png = Files.readAllBytes(new File(saved).toPath());
        // Bytes 1 to 3 of every PNG file read "PNG", so this checks the file is really a PNG.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        Bitmap cropped = BitmapFactory.decodeFile(saved);
        // The crop is square.
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void picturesAreViewedOneByOneAndATapCloses() throws Exception {
        // Index 1 opens the second of three pictures, shown one-based as 2/3.
        ScanPhotosActivity.startWithLocalPaths(caller, new ArrayList<>(pictures("DCIM", "a.png", "b.png", "c.png")), 1);
        ScanPhotosActivity scan = Robolectric.buildActivity(ScanPhotosActivity.class, next(caller)).setup().get();
        assertEquals("2/3", text(scan, R.id.text_index));
        ClickableViewPager pager = scan.findViewById(R.id.scan_viewpager);
        layOut(pager);
        pager.setCurrentItem(2, false);
        assertEquals("3/3", text(scan, R.id.text_index));

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap, which closes the viewer.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(scan.isFinishing());
    }

    private UploadPicTaskActivity upload(List<String> pictures) {
        // 42 is the consultation id under which the server files the uploaded pictures' URLs.
        UploadPicTaskActivity.start(caller, 42, new ArrayList<>(pictures));
        return Robolectric.buildActivity(UploadPicTaskActivity.class, next(caller)).setup().get();
    }

    @Test
    public void uploadTaskStoresTwoPicturesAndRegistersTheirUrls() throws Exception {
        Store.Account account = server.store.addAccount("13800000002", "secret");
        UserInfoUtils.setToken(server.store.signIn(account));
        List<String> pictures = pictures("Pictures/case", "x.png", "y.png");

        final UploadPicTaskActivity task = upload(pictures);
        // The progress text turns to the success message once every picture is stored and
        // registered.
        waitUntil(() -> "上传成功".equals(text(task, R.id.activity_uploadpic_layout_progressText)));

        List<String> urls = account.consultationImages.get("42");
        assertEquals(2, urls.size());
        for (int i = 0; i < 2; i++) {
            // Each URL is fetched back from the server; the buffer is one byte larger than the
            // file, so a longer response would show up as an extra byte read.
            try (InputStream in = new URL(BaseConfig.serverUrl(urls.get(i))).openStream()) {
                byte[] stored = new byte[(int) new File(pictures.get(i)).length() + 1];
                int read = 0;
                for (int n; (n = in.read(stored, read, stored.length - read)) > 0; ) {
                    read += n;
                }
                // Exactly the file's length must have been read, and the bytes must match the
                // file.
                assertEquals(stored.length - 1, read);
                assertTrue(Arrays.equals(Files.readAllBytes(new File(pictures.get(i)).toPath()), Arrays.copyOf(stored, read)));
            }
        }
        // The menu item becomes visible after a successful upload.
        assertEquals(View.VISIBLE, task.findViewById(R.id.menu_tv).getVisibility());
    }

    @Test
    public void uploadWhoseTokenRequestFailsReportsTheError() throws Exception {
        // signed out: the app server hands out no upload token
        final UploadPicTaskActivity task = upload(pictures("Pictures/case", "x.png"));
        waitUntil(() -> "上传失败".equals(text(task, R.id.activity_uploadpic_layout_progressText)));

        // The failure shows the app's missed-upload tip as a toast.
        assertEquals(task.getString(R.string.miss_upload_tips), lastToast());
        assertEquals(View.VISIBLE, task.findViewById(R.id.upload_photo_finish_iv).getVisibility());
    }

    @Test
    public void chooserKeepsToItsRange() throws Exception {
        pictures("Pictures/trip", "0.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png", "9.png");
        PhotoChooseCategory twoOfFour = new PhotoChooseCategory();
        // With this range a third pick is refused once two are chosen: the count stays 2 and the
        // tip is formatted with 2 and 4.
        twoOfFour.setRange(2, 4);
        MultiplePicChooseActivity chooser = openFirstFolder(openAlbum(twoOfFour));
        for (int i = 0; i < 3; i++) {
            tapPicture(chooser, i);
        }
        assertEquals("2", text(chooser, R.id.upload_photo_count));
        assertEquals(chooser.getString(R.string.max_pic_num_tips_had, 2, 4), lastToast());
        // Tapping picture 0 unselects it, and picture 2 then fits, so the count is again 2.
        tapPicture(chooser, 0);
        tapPicture(chooser, 2);
        assertEquals("2", text(chooser, R.id.upload_photo_count));

        chooser = openFirstFolder(openAlbum(PhotoChooseCategory.createDefault()));
        // The default allows nine pictures, so the tenth tap is refused with the per-pick tip.
        for (int i = 0; i < 10; i++) {
            tapPicture(chooser, i);
        }
        assertEquals("9", text(chooser, R.id.upload_photo_count));
        assertEquals(chooser.getString(R.string.max_pic_num_tips_per, 9), lastToast());
    }

    @Test
    public void albumListsTheFoldersThatHoldPictures() throws Exception {
        PhotoFolderListActivity album = openAlbum(PhotoChooseCategory.createDefault());
        // Storage is empty at first, so the scan finds no folders and ends with the toast.
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.img_list_view)).getAdapter().getItemCount());
        assertEquals("没有扫描到照片", lastToast());

        // Only the camera and trip folders hold visible pictures; the hidden .thumbnails folder
        // and a folder with only a text file are skipped, and the text file beside the trip
        // pictures is not counted.
        pictures("DCIM/Camera", "a.jpg", "b.jpg");
        List<String> trip = pictures("Pictures/trip", "a.png", "b.png", "c.png");
        pictures("Pictures/.thumbnails", "t.png");
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        Files.write(new File(download, "notes.txt").toPath(), new byte[]{1});
        Files.write(new File(Environment.getExternalStorageDirectory(), "Pictures/trip/notes.txt").toPath(), new byte[]{1});
        PhotoChooseCategory single = new PhotoChooseCategory();
        // Clearing the range makes a folder open the single-picture grid.
        single.clearRange();
        album = openAlbum(single);
        RecyclerView list = album.findViewById(R.id.img_list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("/trip", ((TextView) second.findViewById(R.id.id_dir_item_name)).getText().toString());
        assertEquals("3", ((TextView) second.findViewById(R.id.id_dir_item_count)).getText().toString());

        // without a range a folder opens the single-picture grid, which hands back one path
        second.performClick();
        Intent toGrid = next(album);
        assertEquals(SinglePicChooseActivity.class.getName(), toGrid.getComponent().getClassName());
        SinglePicChooseActivity grid = Robolectric.buildActivity(SinglePicChooseActivity.class, toGrid).setup().get();
        RecyclerView pictures = grid.findViewById(R.id.grid_view);
        layOut(pictures);
        // The third cell is c.png, whose path comes back as the imagePath extra.
        pictures.getChildAt(2).performClick();
        assertEquals(trip.get(2), next(grid).getStringExtra("imagePath"));
    }
}
