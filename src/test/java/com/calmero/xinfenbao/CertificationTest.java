/*
 * Drives the 提升额度 (raise credit line) flow under Robolectric. Each test logs in through promote
 * and opens certification screens from the rows of the promote screen. It fills forms with fill,
 * takes pictures with photos and submits them. It then checks the row that the reloaded promote
 * screen shows, and the fields and image types the server recorded, through data and
 * server.imageTypes. Server contents come from the seed file, which seed rewrites before
 * restartServer. Setting http.proxyPort to 1 cuts the network, and the Before hook registers
 * MediaProvider so the camera's file output can be resolved.
 */
package com.calmero.xinfenbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmero.xinfenbao.activity.BankcardActivity;
import com.calmero.xinfenbao.activity.GuideActivity;
import com.calmero.xinfenbao.activity.LoginActivity;
import com.calmero.xinfenbao.activity.PromoteCreditLineActivity;
import com.calmero.xinfenbao.activity.VocationalCertificationActivity;
import com.calmero.xinfenbao.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Raising the credit line through the certification screens. */
public class CertificationTest extends AppTestBase {
    private static final String NEW_USER = "13900139000"; // nothing certified
    /**
     * These are named after the server states A2, A3 and A4 that tests write into seed and read
     * back from intents. Each holds the string resource the row label shows for that state, and
     * row compares them with == to choose the colour it expects.
     */
    private static final int A2 = R.string.weirenzheng_text, A3 = R.string.shenhezhong, A4 = R.string.has_been_certified;
    /**
     * Each pair is {row container, label TextView inside it}. row reads index 1 for the text and
     * index 0 for enabled and clickable, and open clicks index 0.
     */
    private static final int[] PERSON = {R.id.ll_personal_information, R.id.person_infor},
            JOB = {R.id.ll_vocational_certification, R.id.job_infor}, CONTACT = {R.id.ll_contacts, R.id.contact_person},
            BANK = {R.id.ll_bankcard, R.id.bank_card}, CREDIT = {R.id.ll_credit_card, R.id.credit},
            DRIVING = {R.id.ll_driving_licence, R.id.driving_icense};

    @Test
    public void promoteShowsEachModuleState() throws Exception {
        Activity p = promote(PHONE); // seed: member A4, job A3, contacts A4, deposit A4, credit A2, licence none
        row(p, PERSON, A4);
        // The personal row shows its state through the background of its icon, while the other
        // rows use the ImageView drawable, so res reads getBackground here and icon is used
        // elsewhere.
        assertEquals(R.drawable.personal_information_img_new, res(p.findViewById(R.id.iv_personal_information).getBackground()));
        row(p, JOB, A3);
        assertEquals(R.drawable.vocational_certification_no_img_new, icon(p, R.id.iv_vocational_certification));
        row(p, CONTACT, A4);
        row(p, BANK, A4);
        row(p, CREDIT, A2);
        assertEquals(R.drawable.credit_card_img_new, icon(p, R.id.iv_xinyongka));
        // The licence module has no state, so its label keeps the plain 去认证 text instead of one of
        // the three state strings, and row cannot check it.
        assertEquals("去认证", text(p, DRIVING[1]));
        assertNull(shadowOf(p).getNextStartedActivity()); // no guide
    }

    @Test
    public void friendsRecommendedShowsTheUsersCode() throws Exception {
        // The referral code shown is the user's phone number itself.
        assertEquals(PHONE, text(open(promote(PHONE), R.id.ll_friends_recommended), R.id.tv_tuijianhao));
    }

    @Test
    public void userWhoStartedNothingIsGuided() throws Exception {
        Activity p = promote(NEW_USER);
        Activity guide = next(p);
        assertTrue(guide instanceof GuideActivity);
        click(guide, R.id.guide_btn2);
        assertTrue(guide.isFinishing());
        // For a user with nothing started, each of the three rows opens
        // VocationalCertificationActivity rather than a module screen of its own.
        for (int row : new int[] {PERSON[0], JOB[0], CONTACT[0]}) {
            assertTrue(open(p, row) instanceof VocationalCertificationActivity);
        }
    }

    @Test
    public void networkErrorShowsTheNotice() throws Exception {
        System.setProperty("http.proxyPort", "1"); // nothing answers
        Activity p = start(PromoteCreditLineActivity.class);
        assertEquals("请检查网络", toast());
        assertFalse(shown(p, R.id.ll_layout));
        assertTrue(shown(p, R.id.tv_net_disable));
    }

    @Test
    public void rowsWaitForTheModuleStates() throws Exception {
        restartServer(seed(), null, "2.0", null); // 9988: no states come
        Activity p = start(PromoteCreditLineActivity.class);
        // ProgressDialog is itself an AlertDialog subclass, so the loading spinner is skipped and
        // the wait ends only on a real alert.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // the notice
        for (int row : new int[] {PERSON[0], JOB[0], CONTACT[0]}) {
            click(p, row);
        }
        // Clicks made before the module states arrive must start nothing, and one null check on
        // the next started intent covers all three clicks.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void firstCertificationAsWorker() throws Exception {
        // Choosing iv_student_no at the vocation step leads to the work screen. Its first submit,
        // made without a badge photo, is refused with a toast before submitWork fills the form.
        Activity work = next(submitPersonal(personal(R.id.iv_student_no)));
        assertEquals("请上传工牌照片", toastOf(work, R.id.btn_upload));
        submitWork(work);
        Activity contacts = next(work);
        // The pairs are mixed: strings are typed into fields, and the integer 0 picks the first
        // item of the relation dialog, which the server later records as 父母.
        fill(contacts, R.id.et_input_name, "李父", R.id.ll_choose_relation, 0, R.id.et_input_telephone, "13900139001",
                R.id.et_input_name_other, "赵六", R.id.et_input_telephone_other, "13900139002");
        click(contacts, R.id.btn_commit);
        Activity result = next(contacts);
        click(result, R.id.button);
        // The result screen's button leads back to a promote screen that loads again, where all
        // three submitted modules now read A3.
        Activity p = loaded(next(result));
        row(p, PERSON, A3);
        row(p, JOB, A3);
        row(p, CONTACT, A3);
        assertEquals(R.drawable.iconfont_yinxing, icon(p, R.id.iv_bankcard)); // the next step
        // The bank module has no state that would close it, so unlike the three A3 rows its row
        // stays enabled.
        assertTrue(p.findViewById(BANK[0]).isEnabled());

        // There are four entries for four photos: three taken in submitPersonal and one in
        // submitWork.
        assertEquals("[A1, A2, B1, C1]", server.imageTypes(NEW_USER).toString());
        // Picking index 1 of the address list is stored as 天津市. vocation is work here and student
        // in the student test, which records the branch taken.
        assertEquals("天津市 解放路1号 work", data(NEW_USER, "memberInfo", "address", "specificAddress", "vocation"));
        // Index 1 of the company property list and index 2 of the education list are stored as
        // 民营企业 and 本科. The area code and number are joined with a hyphen, and the company address
        // joins the picked city and the typed street.
        assertEquals("民营企业 本科 022-23456789 天津市南京路2号",
                data(NEW_USER, "jobInfo", "companyType", "education", "phone", "address"));
        assertEquals("李父 父母 赵六", data(NEW_USER, "contactsInfo", "familyName", "relation", "otherName"));
    }

    @Test
    public void firstCertificationAsStudent() throws Exception {
        Activity student = next(submitPersonal(personal(R.id.iv_student)));
        assertEquals("请上传学生证", toastOf(student, R.id.btn_upload));
        submitStudent(student);
        assertEquals("联系人信息", text(next(student), R.id.title_tv));
        // The six entries come from three ID photos and three student ID pages.
        assertEquals("[A1, A3, B1, B3, C1, C3]", server.imageTypes(NEW_USER).toString());
        // The school is stored as typed, and the other two values come from the two list picks in
        // submitStudent.
        assertEquals("南开大学 A2 2018", data(NEW_USER, "studentInfo", "school", "grade", "graduationTime"));
        assertEquals("student", data(NEW_USER, "memberInfo", "vocation"));
    }

    @Test
    public void cardAndLicenceSubmissionsGoToAudit() throws Exception {
        // seed sets the module whose id is 204 to A2, and the bank row checked just after shows
        // that this id is the deposit card.
        restartServer(seed("204", "A2"), null, null, null);
        Activity p = promote(PHONE);
        row(p, BANK, A2);
        Activity bank = open(p, BANK[0]);
        // Index 2 of the issuing bank list is stored as 中国银行. The cardholder 张三 is not typed on
        // this screen.
        fill(bank, R.id.et_input_kahao, "6217000010001234567", R.id.rl_choose_kaihuhang, 2,
                R.id.et_input_yuliushoujihao, PHONE);
        click(bank, R.id.btn_tianjia);
        // p is reassigned to each reloaded promote screen, so the next module is opened from the
        // screen now shown.
        row(p = loaded(next(bank)), BANK, A3);
        assertEquals("张三 中国银行 6217000010001234567", data(PHONE, "depositCard", "cardholder", "bank", "cardNo"));

        Activity credit = open(p, CREDIT[0]);
        fill(credit, R.id.et_input_kahao, "6225880099887766");
        click(credit, R.id.btn_commit);
        row(p = loaded(next(credit)), CREDIT, A3);
        assertEquals("6225880099887766", data(PHONE, "creditCard", "cardNo"));

        Activity driving = open(p, DRIVING[0]);
        // Submitting before both licence pictures are taken is refused.
        assertEquals("请上传驾驶证图片", toastOf(driving, R.id.btn_upload));
        photos(driving, R.id.iv_driving, R.id.iv_driving_nei);
        click(driving, R.id.btn_upload);
        row(loaded(next(driving)), DRIVING, A3);
        // Only the two licence pictures were uploaded in this test, one of each type.
        assertEquals("[A6, B6]", server.imageTypes(PHONE).toString());
    }

    @Test
    public void licenceSideWhoseUploadFailedIsStillMissing() throws Exception {
        Activity driving = open(promote(PHONE), DRIVING[0]);
        System.setProperty("http.proxyPort", "1"); // nothing answers the first side's upload
        // The picture still shows after its upload failed, because photos asserts that the
        // drawable changed.
        photos(driving, R.id.iv_driving);
        // This points the proxy back at the server's port so the later uploads reach it.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        photos(driving, R.id.iv_driving_nei, R.id.iv_driving_nei);
        assertEquals("请上传驾驶证图片", toastOf(driving, R.id.btn_upload));
        // Only the second side's type reached the server. The failed side still counts as missing,
        // so submit keeps asking for pictures.
        assertEquals("[B6]", server.imageTypes(PHONE).toString());
    }

    @Test
    public void modulesToResubmitReopenTheirScreens() throws Exception {
        // Ids 201 and 202 are the personal and job modules, as rows 187 and 189 show, and both are
        // set to A2 here.
        restartServer(seed("201", "A2", "202", "A2"), null, null, null);
        Activity p = promote(PHONE);
        row(p, PERSON, A2);
        assertEquals(R.drawable.resubmit_new_red, res(p.findViewById(R.id.iv_personal_information).getBackground()));
        row(p, JOB, A2);
        assertEquals(R.drawable.job_resubmit_red, icon(p, R.id.iv_zhiyexinxi));
        Activity personal = open(p, PERSON[0]);
        // The module state travels to the screen as the memInfo extra. The job screen gets its
        // state as joInfo.
        assertEquals("A2", personal.getIntent().getStringExtra("memInfo"));
        row(p = loaded(next(submitPersonal(personal))), PERSON, A3);

        Activity work = open(p, JOB[0]);
        assertEquals("A2", work.getIntent().getStringExtra("joInfo"));
        submitWork(work);
        row(loaded(next(work)), JOB, A3);

        // a student to resubmit comes before the job
        restartServer(seed("202", "A2").replace("\"contactsInfo\":", "\"studentInfo\": {\"id\": \"206\", \"state\": "
                + "\"A2\"}, \"contactsInfo\":"), null, null, null);
        Activity student = open(loaded(start(PromoteCreditLineActivity.class)), JOB[0]);
        // With a student module in A2, the job row opens the student screen, which is told apart
        // by its 提交 button label.
        assertEquals("提交", text(student, R.id.btn_upload));
        submitStudent(student);
        row(loaded(next(student)), JOB, A3);
    }

    @Test
    public void bankcardChecks() throws Exception {
        // The screen is started with no login. The deposit card state still reads A4 at the end,
        // so none of these refusals reached the server.
        Activity bank = start(BankcardActivity.class);
        // Fifteen digits are refused here, while the sixteen digit number below passes this check.
        assertEquals("请输入正确的卡号", toastOf(fill(bank, R.id.et_input_kahao, "621700001000123"), R.id.btn_tianjia));
        // A ten digit phone number is refused.
        fill(bank, R.id.et_input_kahao, "6217000010001234", R.id.et_input_yuliushoujihao, "1380013800");
        assertEquals("请输入正确的手机号", toastOf(bank, R.id.btn_tianjia));
        fill(bank, R.id.et_input_yuliushoujihao, PHONE);
        assertEquals("请完善信息", toastOf(bank, R.id.btn_tianjia)); // no bank, no holder
        assertEquals("A4", data(PHONE, "depositCard", "state"));
    }

    /** Logs in and opens 提升额度 from the home tab. */
    private Activity promote(String phone) throws Exception {
        // fill returns the activity, so the login screen can be started and typed into in one
        // expression.
        Activity login = fill(start(LoginActivity.class), R.id.log_number, phone, R.id.log_password, PASSWORD);
        click(login, R.id.btn_login);
        Activity main = next(login);
        // The home button is looked up until it is non-null, because it is not there as soon as
        // the main screen starts.
        idleUntil(() -> main.findViewById(R.id.btn_promote_xinfenbao_limit) != null);
        return loaded(open(main, R.id.btn_promote_xinfenbao_limit));
    }

    /** The new user's first certification, from the guide to the personal information. */
    private Activity personal(int vocation) throws Exception {
        // This takes the guide's first button, whereas the second button only closes the guide.
        Activity guide = next(promote(NEW_USER));
        click(guide, R.id.guide_btn1);
        Activity personal = open(next(guide), vocation);
        // The name and ID number come from the seeded account, not from this form.
        assertEquals("李四 310104199208154020", text(personal, R.id.tv_name) + " " + text(personal, R.id.tv_id_number));
        assertEquals("请上传身份证照片", toastOf(personal, R.id.btn_upload));
        return personal;
    }

    private Activity submitPersonal(Activity personal) throws Exception {
        photos(personal, R.id.iv_certificate_positive, R.id.iv_certificate_opposite, R.id.iv_certificate_in_hand);
        // fill picks address index 1 and types the street, and fill's return value is then clicked
        // to submit.
        click(fill(personal, R.id.rl_address, 1, R.id.et_specific_address, "解放路1号"), R.id.btn_upload);
        return personal;
    }

    private void submitWork(Activity work) throws Exception {
        fill(work, R.id.et_company, "天津某公司", R.id.rl_company_property, 1, R.id.ll_education, 2,
                R.id.et_department, "财务部", R.id.et_job, "会计", R.id.et_quhao, "022", R.id.et_company_phone,
                "23456789", R.id.rl_company_address, 1, R.id.et_company_specific_address, "南京路2号");
        photos(work, R.id.iv_employee_card);
        click(work, R.id.btn_upload);
    }

    private void submitStudent(Activity student) throws Exception {
        fill(student, R.id.et_school, "南开大学", R.id.et_major, "数学", R.id.rl_school_system, 1,
                R.id.rl_graduation_time, 3);
        photos(student, R.id.iv_document_cover, R.id.iv_information_page, R.id.iv_register_page);
        click(student, R.id.btn_upload);
    }

    /** For each picture: taps it and takes a photo; the camera writes it where the intent asks and answers OK. */
    private void photos(Activity a, int... ids) throws Exception {
        for (int id : ids) {
            // The drawable before the tap is kept so that the end of the loop can assert the new
            // picture replaced it.
            Drawable before = ((ImageView) a.findViewById(id)).getDrawable();
            click(a, id);
            // Tapping the picture opens a popup window, and its take_photos entry fires the camera
            // intent.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.take_photos).performClick();
            Intent camera = shadowOf(a).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                // A real 640x480 JPEG at quality 90 is written to the path the app asked for, so
                // the app finds an image it can decode.
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The result is RESULT_OK with no data intent, so the app has to use the output URI it
            // set itself.
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
            // The result starts an upload, and loaded waits for its progress dialog to close.
            loaded(a);
            assertNotSame(before, ((ImageView) a.findViewById(id)).getDrawable());
        }
    }

    /**
     * The device's media provider, which Robolectric lacks: Android hands the camera's file:// output
     * through it (targetSdk below 30); it answers the file itself.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The file named by arg is returned as a file URI under EXTRA_STREAM. method and
            // extras are ignored.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // query, getType and insert return null, and delete and update return 0, so only call
            // does any work.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaProvider() {
        // It is registered under the authority media before each test, so calls the app sends to
        // that authority reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Fills the form: (view id, text) types the text, (row id, n) picks the n-th item of the row's list. */
    private Activity fill(Activity a, Object... idsAndValues) {
        // Arguments come in pairs of view id and value, so an odd count fails on the last index.
        for (int i = 0; i < idsAndValues.length; i += 2) {
            View view = a.findViewById((Integer) idsAndValues[i]);
            if (idsAndValues[i + 1] instanceof String) {
                ((TextView) view).setText((String) idsAndValues[i + 1]);
            } else {
                // Clicking the row is expected to open an AlertDialog list, and clickOnItem picks
                // the item with this zero-based index in the latest alert.
                view.performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem((Integer) idsAndValues[i + 1]);
            }
        }
        return a;
    }

    /** Waits until the progress dialog showing now has gone (the server has answered). */
    private Activity loaded(Activity a) throws InterruptedException {
        // The dialog is taken once before waiting, so a dialog opened later cannot replace the one
        // being waited on.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        return a;
    }

    private Activity open(Activity from, int view) throws Exception {
        click(from, view);
        return next(from);
    }

    private String toastOf(Activity a, int button) throws InterruptedException {
        // Toasts are reset first so that the returned text belongs to this click, not to an
        // earlier toast.
        ShadowToast.reset();
        click(a, button);
        return toast();
    }

    /** A row as judgeState leaves it: A2 red and open, A3 grey and A4 green, both closed. */
    private static void row(Activity p, int[] row, int state) {
        TextView t = p.findViewById(row[1]);
        assertEquals(p.getString(state), t.getText().toString());
        assertEquals(Color.parseColor(state == A2 ? "#E30000" : state == A3 ? "#333333" : "#00c909"), t.getCurrentTextColor());
        // A3 and A4 differ only in colour. For both, the container is disabled and not clickable.
        assertEquals(state == A2, p.findViewById(row[0]).isEnabled());
        assertEquals(state == A2, p.findViewById(row[0]).isClickable());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        return res(((ImageView) a.findViewById(id)).getDrawable());
    }

    private static int res(Drawable d) {
        // A drawable is turned into the resource id Robolectric recorded when loading it, so tests
        // compare ids instead of drawables.
        return shadowOf(d).getCreatedFromResId();
    }

    /** What the stand-in stores for these fields of the user's module. */
    private String data(String phone, String module, String... keys) {
        // Each key is looked up in the user's module map and the values are joined with single
        // spaces; for example, familyName, relation and otherName give 李父 父母 赵六.
        return String.join(" ", java.util.Arrays.stream(keys).map(server.module(phone, module)::get).toList());
    }

    /** The seed, with the modules of these ids in these states. */
    private static String seed(String... idsAndStates) throws Exception {
        String seed = Files.readString(Paths.get("stubs/server/seed.json"));
        for (int i = 0; i < idsAndStates.length; i += 2) {
            // Only the quote and the letter-digit pair after an exact "id", "state": prefix are
            // replaced, so the closing quote stays. For example, "201", "state": "A4" becomes
            // "201", "state": "A2". A seed written with other spacing is left unchanged.
            seed = seed.replaceAll("(\"" + idsAndStates[i] + "\", \"state\": )\"A\\d", "$1\"" + idsAndStates[i + 1]);
        }
        return seed;
    }
}
