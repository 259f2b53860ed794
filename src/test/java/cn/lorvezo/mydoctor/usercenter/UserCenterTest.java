/*
 * Robolectric tests for the family health file screens and the redeem-code screen, run against the
 * base class's test server, whose store the tests fill beforehand and inspect afterwards. Each
 * test signs in a fresh account and seeds its files with file(). It then starts the list, details
 * or form activity and drives the views through small helpers: tap clears the double-click guard,
 * choose and the date-picker helpers work the dialogs, and waitUntil polls until the asynchronous
 * requests land. Assertions read text back from views and toasts, then check the account's stored
 * data, so each screen's effect is seen on both the app and server sides.
 */
package cn.lorvezo.mydoctor.usercenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.photos.ui.activity.PhotoFolderListActivity;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;
import cn.lorvezo.mydoctor.usercenter.ui.activity.AddOrEditFamilyFileActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.FamilyFileDetailsActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.FamilyFileListActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.RedeemCodeActivity;
import cn.lorvezo.mydoctor.util.TipsUtils;

import cn.qqtheme.framework.widget.WheelView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.RecordsEndpoints;
import standin.server.Store;
import standin.server.UserCenterEndpoints;

public class UserCenterTest extends StandInTest {

    /**
     * The account signed in before every test. Tests seed its patients list as the server's family
     * files and read back what the screens saved there.
     */
    private Store.Account account;
    /**
     * A bare started activity used as the launching context, so a screen's static start helper can
     * be checked through shadowOf(caller).getNextStartedActivity().
     */
    private Activity caller;

    @Before
    public void signIn() {
        account = server.store.addAccount("13800000003", "secret");
        // The session token goes through UserInfoUtils so the screens' requests are made as this
        // account.
        UserInfoUtils.setToken(server.store.signIn(account));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A family file already on the server. */
    private JsonObject file(String id, String name, String sex, String relation, String birthDate) {
        // The returned object is the same instance held in account.patients, so a test can keep it
        // and later read the edits a screen saved into it.
        JsonObject patient = new JsonObject();
        patient.addProperty("patientId", id);
        patient.addProperty("realName", name);
        patient.addProperty("sex", sex);
        patient.addProperty("userRelation", relation);
        patient.addProperty("birthDate", birthDate);
        account.patients.add(patient);
        return patient;
    }

    /** A tap as the user makes it, not within the screens' double-tap guard of the last one. */
    private static void tap(View view) throws Exception {
        // Zeroes the guard's static last-click time by reflection so every tap is seen as coming
        // long after the previous one. Without this, two taps close together in a test could be
        // dropped as a double tap. The assertion fails if the view has no click listener.
        Field last = FastDoubleClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        assertTrue(view.performClick());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String lastToast() {
        // A toast may carry a custom view with a toast_text field. The text is read from there
        // when that field exists, and otherwise from the toast's plain text.
        View view = ShadowToast.getLatestToast().getView();
        return view != null && view.findViewById(R.id.toast_text) != null
                ? ((TextView) view.findViewById(R.id.toast_text)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static void layOut(View view) {
        // Measures and lays out at a fixed 480 by 800 so a RecyclerView creates its child rows.
        // row() reads children by index, and those exist only after layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static View shownDialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here when the expected dialog never opened, instead of letting a helper act on the
        // views of an older dialog.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Depth-first walk that adds wheels in view order. openDatePicker relies on that order being
     * year, month, day.
     */
    private static void collectWheels(View view, List<WheelView> wheels) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** The items of a wheel, the empty padding rows left out. */
    private static List<TextView> items(WheelView wheel) {
        List<TextView> items = new ArrayList<>();
        // The wheel's first child holds one TextView per row. Rows with empty text are padding and
        // are skipped, so index 0 is the first real value.
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.length() > 0) {
                items.add(row);
            }
        }
        return items;
    }

    /**
     * Clicks the row whose text equals item exactly. It throws when no row matches, for example a
     * year outside the wheel's range or a month without its leading zero.
     */
    private static void pick(WheelView wheel, String item) {
        for (TextView row : items(wheel)) {
            if (row.getText().toString().equals(item)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** Opens the birth date picker of the form and returns its year, month and day wheels. */
    private static List<WheelView> openDatePicker(Activity form) throws Exception {
        tap(form.findViewById(R.id.tv_birthday));
        List<WheelView> wheels = new ArrayList<>();
        collectWheels(shownDialogView(), wheels);
        // Exactly three wheels are expected. Any other count means the picker layout changed, and
        // the index-based picks in confirmDate would hit the wrong wheel.
        assertEquals(3, wheels.size());
        return wheels;
    }

    private static void confirmDate(List<WheelView> wheels, String year, String month, String day) {
        pick(wheels.get(0), year);
        pick(wheels.get(1), month);
        pick(wheels.get(2), day);
        View sheet = shownDialogView();
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its label and the first match is clicked. The assertion
        // after it checks that confirming closed the sheet.
        sheet.findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void choose(Activity form, int field, int option) throws Exception {
        // Opens the field's option dialog with a guarded tap, then clicks the option by its id
        // inside the dialog now showing.
        tap(form.findViewById(field));
        shownDialogView().findViewById(option).performClick();
    }

    private FamilyFileListActivity openList(Intent intent) throws Exception {
        final FamilyFileListActivity list = Robolectric.buildActivity(FamilyFileListActivity.class, intent).setup().get();
        final RecyclerView files = list.findViewById(R.id.recycler_view);
        // Waits until the adapter holds one row per file plus the add-member row, which exists
        // only while fewer than 5 files are on the account. For example, 2 files give 3 items and
        // 5 files give 5. The "> 1" part stops the wait from passing on the add row alone before
        // the response arrives, so openList needs at least one seeded file.
        waitUntil(() -> files.getAdapter().getItemCount() == account.patients.size() + (account.patients.size() < 5 ? 1 : 0)
                && files.getAdapter().getItemCount() > 1);
        layOut(files);
        return list;
    }

    private static View row(Activity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    private static FamilyFileDetailsActivity openDetails(Intent intent) throws Exception {
        final FamilyFileDetailsActivity details = Robolectric.buildActivity(FamilyFileDetailsActivity.class, intent).setup().get();
        // The screen counts as loaded once the history view holds any text. Callers rely on this
        // before reading the name and last-visit views.
        waitUntil(() -> text(details, R.id.tv_case_history).length() > 0);
        return details;
    }

    private static AddOrEditFamilyFileActivity openForm(Intent intent) {
        return Robolectric.buildActivity(AddOrEditFamilyFileActivity.class, intent).setup().get();
    }

    private static File picture() throws Exception {
        // Storage must read as mounted before the DCIM folder can be made there. The 40 by 40 red
        // PNG written here is later compared byte for byte with what the server keeps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void familyFilesAreListedWithTheAddRow() throws Exception {
        // born 40 years ago today: on the birthday the year counts
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -40);
        // The format gives yyyyMMdd, the same birthDate form the other seeded files use. With sex
        // "1" and relation "0", the row shows self, male and an age of 40.
        file("101", "张三", "1", "0", String.format("%1$tY%1$tm%1$td", born));
        // An empty birth date leaves the age out of the subtitle. Sex "0" with relation "2" reads
        // as spouse and female.
        file("102", "李四", "0", "2", "");

        FamilyFileListActivity.start(caller);
        FamilyFileListActivity list = openList(shadowOf(caller).getNextStartedActivity());

        assertEquals("家庭健康档案", text(list, R.id.tv_toolbar_title));
        assertEquals("张三", text(row(list, 0), R.id.name_view));
        assertEquals("本人  男  40岁", text(row(list, 0), R.id.subtitle_view));
        assertEquals("李四", text(row(list, 1), R.id.name_view));
        assertEquals("配偶  女", text(row(list, 1), R.id.subtitle_view));
        assertEquals(list.getString(R.string.not_have_inquiry), text(row(list, 1), R.id.detail_view));
        // Two files are on the account, so the add row offers 3 more, keeping the limit of 5 seen
        // in openList.
        assertEquals("添加成员（还可添加3人）", text(row(list, 2), R.id.label));
        // Listing a file with relation "0" leaves SELF_KEY set. The form uses this flag to hide
        // its self option, as the last test shows.
        assertTrue(SharedPref.getBoolean("SELF_KEY", false));
    }

    @Test
    public void aFileOpensWithItsHistoryAndTheAvatarTipOnce() throws Exception {
        file("102", "李四", "0", "2", "19870101");
        // the history is the diagnoses of 李四's finished consultations, the last visit his latest one
        RecordsEndpoints.Record finished = RecordsEndpoints.addRecord(account, "王明", "李四", "头晕", 2);
        // Only the status-2 record's diagnoses go into the history, yet the last visit shows the
        // later status-1 record's date. The record for the other patient is left out entirely.
        finished.inquiryTime = "2026-01-05 09:30:00";
        finished.diagnoses.addAll(Arrays.asList("高血压", "青霉素过敏"));
        RecordsEndpoints.Record writing = RecordsEndpoints.addRecord(account, "王明", "李四", "咳嗽", 1);
        writing.inquiryTime = "2026-02-01 10:00:00";
        writing.diagnoses.add("感冒");
        RecordsEndpoints.addRecord(account, "王明", "张三", "发热", 2).diagnoses.add("流感");
        FamilyFileListActivity.start(caller);
        FamilyFileListActivity list = openList(shadowOf(caller).getNextStartedActivity());

        // With one file, row 0 is that file. Clicking it opens the details screen for a result
        // with request code 110.
        row(list, 0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(110, open.requestCode);
        FamilyFileDetailsActivity details = openDetails(open.intent);

        assertEquals("李四", text(details, R.id.tv_sex));
        // The view named tv_sex holds the patient's name, and tv_contact_name holds the last-visit
        // line.
        assertEquals(details.getString(R.string.last_visit_intro) + "  2026-02-01", text(details, R.id.tv_contact_name));
        assertEquals("高血压\n青霉素过敏\n", text(details, R.id.tv_case_history));
        // The avatar tip pops up on the first visit and the stored flag is switched off, so it is
        // shown only once.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(TipsUtils.isFamilyDetailsTipEnabled());
    }

    @Test
    public void aMemberIsAddedWithAnAvatarOnceTheIdNumberIsRight() throws Exception {
        file("101", "张三", "1", "0", "19850530");
        FamilyFileListActivity.start(caller);
        FamilyFileListActivity list = openList(shadowOf(caller).getNextStartedActivity());
        // With one file, row 1 is the add row, which opens the empty form for a result with
        // request code 32.
        row(list, 1).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(32, add.requestCode);
        // The controller is kept so the album's result can be delivered later through newIntent.
        ActivityController<AddOrEditFamilyFileActivity> controller = Robolectric.buildActivity(AddOrEditFamilyFileActivity.class, add.intent).setup();
        final AddOrEditFamilyFileActivity form = controller.get();
        assertEquals("添加成员", text(form, R.id.tv_toolbar_title));

        type(form, R.id.et_name, "王五");
        choose(form, R.id.tv_gender, R.id.male_btn);
        choose(form, R.id.tv_user_relation, R.id.parent_dtv);
        confirmDate(openDatePicker(form), "1960", "03", "15");
        assertEquals("1960-03-15", text(form, R.id.tv_birthday));
        // The field named et_phone holds the ID number, and et_id_card holds the phone number, as
        // the stored values below show. A 14-character ID is refused with wrong_uuid, and nothing
        // reaches the server.
        type(form, R.id.et_phone, "11010119600315");
        tap(form.findViewById(R.id.tv_save));
        assertEquals(form.getString(R.string.wrong_uuid), lastToast());
        assertEquals(1, account.patients.size());

        type(form, R.id.et_phone, "11010119600315001X");
        type(form, R.id.et_id_card, "13900000009");
        tap(form.findViewById(R.id.iv_head_pic));
        shownDialogView().findViewById(R.id.select_galley_btn).performClick();
        assertEquals(PhotoFolderListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // the album hands the picked picture back to the form
        File face = picture();
        // Delivers the picked path as the imagePath extra through onNewIntent, the way the album
        // screen returns it.
        controller.newIntent(new Intent(form, AddOrEditFamilyFileActivity.class).putExtra("imagePath", face.getAbsolutePath()));
        tap(form.findViewById(R.id.tv_save));
        // Saving uploads the avatar and then adds the file, both asynchronously. The form finishes
        // only when both have succeeded.
        waitUntil(form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        PatientInfo added = (PatientInfo) shadowOf(form).getResultIntent().getSerializableExtra("patientInfo");
        // The new file is appended after the seeded one, at index 1.
        JsonObject stored = account.patients.get(1);
        assertEquals(stored.get("patientId").getAsString(), added.patientId);
        assertEquals("王五", stored.get("realName").getAsString());
        // The male option is stored as "1" and the parent option as relation "1". The picked date
        // is stored as yyyyMMdd, with the dashes shown on screen removed.
        assertEquals("1", stored.get("sex").getAsString());
        assertEquals("1", stored.get("userRelation").getAsString());
        assertEquals("19600315", stored.get("birthDate").getAsString());
        assertEquals("11010119600315001X", stored.get("identityNumber").getAsString());
        assertEquals("13900000009", stored.get("phoneNumber").getAsString());
        // Fetches the avatar from the stored head path through the server's URL. The loop reads
        // until the buffer is full or the stream ends, so the first bytes served must match the
        // uploaded PNG exactly.
        try (InputStream in = new URL(BaseConfig.serverUrl(stored.get("head").getAsString())).openStream()) {
            byte[] sent = Files.readAllBytes(face.toPath());
            byte[] kept = new byte[sent.length];
            int read = 0;
            for (int n; read < kept.length && (n = in.read(kept, read, kept.length - read)) > 0; ) {
                read += n;
            }
            assertArrayEquals(sent, kept);
        }
    }

    @Test
    public void anEditedFileIsSavedAndTheDetailsReload() throws Exception {
        JsonObject zhang = file("101", "张三", "1", "3", "19850530");
        zhang.addProperty("identityNumber", "110101198505300012");
        // Only the id is passed, so the details screen has to fetch the rest of the file from the
        // server.
        PatientInfo listed = new PatientInfo();
        listed.patientId = "101";
        FamilyFileDetailsActivity details = openDetails(new Intent(caller, FamilyFileDetailsActivity.class).putExtra("patientInfo", listed));

        // Tapping the photo opens the form in edit mode with request code 110. The form loads the
        // file itself, hence the wait for the name.
        tap(details.findViewById(R.id.iv_photo));
        ShadowActivity.IntentForResult edit = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(110, edit.requestCode);
        final AddOrEditFamilyFileActivity form = openForm(edit.intent);
        waitUntil(() -> "张三".equals(text(form, R.id.et_name)));
        assertEquals("编辑成员", text(form, R.id.tv_toolbar_title));
        // Relation "3" is shown as "other".
        assertEquals("其他", text(form, R.id.tv_user_relation));
        // an ID number on file stays as it is
        assertFalse(form.findViewById(R.id.et_phone).isEnabled());

        type(form, R.id.et_name, "张三丰");
        tap(form.findViewById(R.id.tv_save));
        waitUntil(form::isFinishing);
        assertEquals("张三丰", zhang.get("realName").getAsString());
        // The ID number sent back is the one already on file, unchanged by the edit.
        assertEquals("110101198505300012", zhang.get("identityNumber").getAsString());

        // Hands the form's result to the details screen as onActivityResult would. The screen
        // reloads the file, and after an edit it finishes with RESULT_OK.
        shadowOf(details).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitUntil(() -> "张三丰".equals(text(details, R.id.tv_sex)));
        details.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    @Test
    public void aFileIsPickedForTheCaller() throws Exception {
        file("101", "张三", "1", "0", "19850530");
        file("102", "李四", "0", "2", "19870101");
        // Starting for a result with request code 7 puts the list into pick mode, which shows a
        // different title.
        FamilyFileListActivity.startForResult(caller, 7);
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, pick.requestCode);
        FamilyFileListActivity list = openList(pick.intent);
        assertEquals("选择就诊人", text(list, R.id.tv_toolbar_title));

        // In pick mode a row click finishes the list with the chosen PatientInfo instead of
        // opening the details screen.
        row(list, 1).performClick();

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        PatientInfo picked = (PatientInfo) shadowOf(list).getResultIntent().getSerializableExtra("patientInfo");
        assertEquals("102", picked.patientId);
        assertEquals("李四", picked.getRealName());
    }

    @Test
    public void aCodeIsRedeemedOnceOnly() throws Exception {
        // The server issues a fresh code, and the account has redeemed nothing yet.
        String code = UserCenterEndpoints.of(server).issueRedeemCode();
        RedeemCodeActivity.start(caller);
        final RedeemCodeActivity redeem = Robolectric.buildActivity(RedeemCodeActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View submit = redeem.findViewById(R.id.submit_scan);
        // Submit stays disabled while the code field is empty.
        assertFalse(submit.isEnabled());

        // typed in capitals; codes go out in lower case
        type(redeem, R.id.redeem_edt, code.toUpperCase());
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The field is cleared only on success, so an empty field marks that the request has
        // finished.
        waitUntil(() -> text(redeem, R.id.redeem_edt).isEmpty());
        assertEquals("兑换成功", lastToast());
        assertEquals(1, account.redeemedCodes.size());
        assertEquals(code, account.redeemedCodes.get(0));

        type(redeem, R.id.redeem_edt, code);
        // Counting toasts first lets the wait end only when a new toast appears. On a refused code
        // the typed text stays in the field and nothing more is stored.
        final int toasts = ShadowToast.shownToastCount();
        submit.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("兑换码已被使用", lastToast());
        assertEquals(code, text(redeem, R.id.redeem_edt));
        assertEquals(1, account.redeemedCodes.size());
    }

    @Test
    public void theFormStopsAtTheFirstWrongField() throws Exception {
        // The checks run in a fixed order and stop at the first failure: empty name, name with a
        // disallowed character, gender, relation, birth date, then the phone number. Each step
        // fixes one field and taps save again.
        AddOrEditFamilyFileActivity form = openForm(new Intent(caller, AddOrEditFamilyFileActivity.class));
        View save = form.findViewById(R.id.tv_save);

        tap(save);
        assertEquals(form.getString(R.string.not_empty_name), lastToast());
        type(form, R.id.et_name, "王五!");
        tap(save);
        assertEquals(form.getString(R.string.wrong_realname), lastToast());
        type(form, R.id.et_name, "王五");
        tap(save);
        assertEquals(form.getString(R.string.not_select_gender), lastToast());
        choose(form, R.id.tv_gender, R.id.female_btn);
        tap(save);
        assertEquals(form.getString(R.string.type_relation), lastToast());
        choose(form, R.id.tv_user_relation, R.id.child_dtv);
        tap(save);
        assertEquals(form.getString(R.string.then_enter_birthday), lastToast());
        // a valid ID number gives the birth date when none is set
        type(form, R.id.et_phone, "110101201002280012");
        assertEquals("2010-02-28", text(form, R.id.tv_birthday));
        // A 10-digit phone number is refused, and the empty patients list shows nothing was sent.
        type(form, R.id.et_id_card, "2390000000");
        tap(save);
        assertEquals(form.getString(R.string.select_phone_number), lastToast());
        assertTrue(account.patients.isEmpty());
    }

    @Test
    public void aNameAlreadyOnFileIsRefusedByTheServer() throws Exception {
        file("101", "张三", "1", "0", "19850530");
        final AddOrEditFamilyFileActivity form = openForm(new Intent(caller, AddOrEditFamilyFileActivity.class));
        type(form, R.id.et_name, "张三");
        choose(form, R.id.tv_gender, R.id.male_btn);
        choose(form, R.id.tv_user_relation, R.id.child_dtv);
        // No date is picked here; the valid ID number supplies the birth date, so the form passes
        // its own checks and the request reaches the server.
        type(form, R.id.et_phone, "110101201002280012");
        final int toasts = ShadowToast.shownToastCount();
        tap(form.findViewById(R.id.tv_save));
        // Waits for a new toast and for the latest dialog to close, so the form's request has
        // completed before the checks run.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts && !ShadowDialog.getLatestDialog().isShowing());

        // The server refuses a name already on the account. The form stays open and no file is
        // added.
        assertEquals(form.getString(R.string.name_exists), lastToast());
        assertFalse(form.isFinishing());
        assertEquals(1, account.patients.size());
    }

    @Test
    public void theDatePickerKeepsToPastDatesSinceNineteenHundred() throws Exception {
        AddOrEditFamilyFileActivity form = openForm(new Intent(caller, AddOrEditFamilyFileActivity.class));
        List<WheelView> wheels = openDatePicker(form);
        // The year wheel runs from 1900 to the current year, with the current year as its last
        // row.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        List<TextView> years = items(wheels.get(0));
        assertEquals("1900", years.get(0).getText().toString());
        assertEquals(String.valueOf(thisYear), years.get(years.size() - 1).getText().toString());

        // the days follow the month and year: February of 2000 has 29
        pick(wheels.get(0), "2000");
        pick(wheels.get(1), "02");
        assertEquals(29, items(wheels.get(2)).size());
        // 2001 is not a leap year, so February drops to 28 days.
        pick(wheels.get(0), "2001");
        assertEquals(28, items(wheels.get(2)).size());

        Calendar today = Calendar.getInstance();
        // Skipped on the last day of the year, because only then is the last day of this year not
        // in the future. Otherwise the picked date is refused and the field stays empty.
        if (today.get(Calendar.MONTH) != Calendar.DECEMBER || today.get(Calendar.DAY_OF_MONTH) != 31) {
            confirmDate(wheels, String.valueOf(thisYear), "12", "31");
            assertEquals(form.getString(R.string.confirm_birth_date), lastToast());
            assertEquals("", text(form, R.id.tv_birthday));
        }
    }

    @Test
    public void genderAndRelationChoicesAreWrittenBack() throws Exception {
        AddOrEditFamilyFileActivity form = openForm(new Intent(caller, AddOrEditFamilyFileActivity.class));

        choose(form, R.id.tv_gender, R.id.female_btn);
        assertEquals("女", text(form, R.id.tv_gender));
        choose(form, R.id.tv_gender, R.id.male_btn);
        assertEquals("男", text(form, R.id.tv_gender));
        // The sibling option writes "other" back, the same text shown for relation "3" on an
        // existing file.
        choose(form, R.id.tv_user_relation, R.id.sibling_dtv);
        assertEquals("其他", text(form, R.id.tv_user_relation));
        choose(form, R.id.tv_user_relation, R.id.self_dtv);
        assertEquals("本人", text(form, R.id.tv_user_relation));

        // with the holder's own file already on the list, "self" is not offered
        SharedPref.putBoolean("SELF_KEY", true);
        tap(form.findViewById(R.id.tv_user_relation));
        // The self option is hidden when the relation dialog opens, not removed from the dialog.
        assertEquals(View.GONE, shownDialogView().findViewById(R.id.self_dtv).getVisibility());
    }
}
