/*
 * Exercises the complaint confirmation screen under Robolectric against the shared test portal
 * server. The static helpers open the screen with the extras and stored zone data it expects, tap
 * views, list items and recycler cells with a short idle after each, write random images, run the
 * image picker and wait for the success dialog. The tests cover photo upload and how photos are
 * named in the posted form, place picking, the order of validation checks, the five-photo cap with
 * its trailing add cell, zones without children, failure toasts and a server refusal.
 */
package com.welvivio.voicecomplaints.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.welvivio.portal.PortalServer;
import com.welvivio.voicecomplaints.AppTest;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.ui.helper.CompoundHelper;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ConfirmFlowTest extends AppTest {
    /**
     * Passed as the "title" extra and expected back unchanged as the form's matter_name.
     */
    static final String TITLE = "2024年05月06日-李明-通过网上语音投诉-环境保护";
    /**
     * Passed as the "reason" extra; expected both in etReason and as the form's content.
     */
    static final String REASON = "小区门口垃圾长期堆放无人清理";
    /**
     * Passed as the "address" extra and shown in tvAddress; confirmNeedsAPlaceThenAReason also
     * types it in by hand to get past the place check.
     */
    static final String PLACE = "宁夏回族自治区银川市兴庆区";

    /** Opens the confirm screen with the extras ChatActivity sends, "addressData" saved as it saves it. */
    static ComplainConfirmActivity open(String address, String code, String reason, String userId) throws Exception {
        // Blocking call that fetches the server's own zone tree under parentId 100000, so the
        // stored zones match what the server serves; the body is read once as a string.
        return open(new OkHttpClient().newCall(new Request.Builder().url(server().url()
                + "service/rest/system.zoneService/collection/buildTree?parentId=100000").build()).execute().body().string(),
                address, code, reason, userId);
    }

    /**
     * Overload that takes the zone JSON directly, used when a test needs a tree of its own such as
     * ChatFlowTest.UNEVEN.
     */
    static ComplainConfirmActivity open(String zones, String address, String code, String reason, String userId) {
        // Stored before the activity is built so the zones are already in preferences when the
        // screen sets up.
        SPUtils.getInstance().put("addressData", zones);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainConfirmActivity.class)
                .putExtra("reason", reason).putExtra("address", address).putExtra("addressCode", code)
                .putExtra("userId", userId).putExtra("rightName", "李明").putExtra("title", TITLE);
        // setup() carries the activity through creation to resumed, and the short idle after it
        // lets work the screen posts run before any assertion.
        ComplainConfirmActivity confirm = Robolectric.buildActivity(ComplainConfirmActivity.class, intent).setup().get();
        idle(100);
        return confirm;
    }

    static void tap(View view) {
        view.performClick();
        idle(100);
    }

    static void item(AdapterView<?> list, int position) {
        // performItemClick needs a view, so one is built from the adapter for that position with
        // no recycled view; the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(100);
    }

    static View cell(ComplainConfirmActivity confirm, int position) {
        // Scrolling first gets the holder bound, because findViewHolderForAdapterPosition returns
        // null for a position that is not laid out, and the next line would then throw.
        confirm.recycleView.scrollToPosition(position);
        idle(50);
        return confirm.recycleView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Writes count noise images (>100 KB) into the public Pictures folder. */
    static void images(int count) throws Exception {
        // Images go to the public Pictures folder of the test's external storage, and the picker
        // grid lists them from there.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A fixed seed keeps the image bytes the same on every run.
        Random random = new Random(7);
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            // Random ARGB pixels barely compress, so a 300×300 image (360,000 raw bytes) still
            // comes out as a PNG larger than 100 KB.
            for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, random.nextInt());
            File file = new File(dir, "p" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            assertTrue(file.length() > 100 * 1024);
        }
    }

    /** Taps the add cell and picks the images from..to-1 in the picker; returns the maxSelectable it was given. */
    static int pick(ComplainConfirmActivity confirm, int from, int to) {
        // Granted before the tap so that tapping the add cell starts the picker rather than
        // waiting on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The add cell is always the last entry of photos (the "" placeholder), so size() - 1 is
        // its position.
        tap(cell(confirm, confirm.photos.size() - 1));
        Intent intent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is built from the exact intent the screen started, so it runs with the
        // selection limit the screen set.
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, intent).setup().get();
        for (int i = from; i < to; i++) item(picker.findViewById(R.id.matisse_grid), i);
        tap(picker.findViewById(R.id.matisse_apply));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed back as the confirm screen's activity result, which is how
        // the chosen paths reach photos.
        shadowOf(confirm).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle(100);
        // The limit is five minus the photos already held: 5 when only the add cell is there, and
        // 2 after three photos have been picked.
        return SelectionSpec.getInstance().maxSelectable;
    }

    /** Waits for the success dialog, checks it and taps its button. */
    static void acknowledge(ComplainConfirmActivity confirm) throws Exception {
        // Read by reflection so the test follows whatever success text the screen holds.
        String hint2 = ReflectionHelpers.getField(confirm, "hint2");
        // Waits until an alert dialog exists and its message is exactly hint2, so an earlier
        // dialog cannot satisfy the wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && hint2.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The spoken-text helper must have been given the same success text.
        assertEquals(hint2, ReflectionHelpers.getField(CompoundHelper.getInstance(confirm), "texts"));
        // Tapping the positive button must finish the confirm screen.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void submitWithTwoPhotosUploadsThemAndNamesThemInTheForm() throws Exception {
        // Three images are written but only two are picked, so the third shows that unpicked files
        // are not uploaded.
        images(3);
        ComplainConfirmActivity confirm = open(PLACE, "640104", REASON, "10001");
        assertEquals(REASON, confirm.etReason.getText().toString());
        assertEquals(PLACE, confirm.tvAddress.getText().toString());
        CompoundHelper helper = CompoundHelper.getInstance(confirm);
        // The first spoken hint is queued with a delay: the helper's text is still empty after
        // this wait and holds hint1 after the next 200 ms.
        idle(1300);
        assertEquals("", ReflectionHelpers.getField(helper, "texts"));
        idle(200);
        assertEquals((String) ReflectionHelpers.getField(confirm, "hint1"), ReflectionHelpers.getField(helper, "texts"));
        // Before any pick, the list holds only the "" placeholder behind the add cell.
        assertEquals(Arrays.asList(""), confirm.photos);
        assertEquals(View.VISIBLE, cell(confirm, 0).findViewById(R.id.iv_upload).getVisibility());

        // Picks grid positions 0 and 1; with no photos held, the picker's limit is 5.
        assertEquals(5, pick(confirm, 0, 2));
        // Two file paths plus the trailing "" placeholder.
        assertEquals(3, confirm.photos.size());
        assertTrue(new File(confirm.photos.get(0)).isFile() && new File(confirm.photos.get(1)).isFile());
        assertEquals("", confirm.photos.get(2));
        assertEquals(View.VISIBLE, cell(confirm, 0).findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.VISIBLE, cell(confirm, 2).findViewById(R.id.iv_upload).getVisibility());
        ImageView img = cell(confirm, 0).findViewById(R.id.iv_img);
        // Waits until the cell's bitmap has loaded and has been scaled to the cell's width.
        await(() -> img.getDrawable() instanceof BitmapDrawable && img.getWidth() > 0
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == img.getWidth());
        // cropped to the cell, then given transparent rounded corners
        assertTrue(((BitmapDrawable) img.getDrawable()).getBitmap().hasAlpha());

        // Tapping a photo cell, not the add cell, opens the full-size dialog; a single tap at the
        // photo's centre (down, then up 50 ms later) must close it.
        tap(cell(confirm, 1));
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        PhotoView photo = big.findViewById(R.id.photo_view);
        await(() -> photo.getDisplayRect() != null);
        float x = photo.getDisplayRect().centerX(), y = photo.getDisplayRect().centerY();
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
        assertFalse(big.isShowing());

        PortalServer portal = server();
        // The complaint count and the stored-file list are taken before submitting, so only the
        // new complaint and the newly stored files are checked.
        int complaints = portal.complaints().size();
        List<File> before = portal.storedFiles();
        tap(confirm.tvConfirm);
        await(() -> portal.complaints().size() > complaints);
        List<File> stored = portal.storedFiles();
        stored.removeAll(before);
        // One compressed copy per picked photo is written under langyue_imgs on external storage.
        assertEquals(2, new File(Environment.getExternalStorageDirectory(), "langyue_imgs").list().length);
        assertEquals(2, stored.size());
        // the server keeps the sent file's extension: .jpg from Luban, not the picked .png
        assertTrue(stored.get(0).getName().endsWith(".jpg") && stored.get(1).getName().endsWith(".jpg"));
        Map<String, String> form = portal.complaints().get(complaints);
        // accessory is the stored file names joined by a comma, in stored order.
        assertEquals(stored.get(0).getName() + "," + stored.get(1).getName(), form.get("accessory"));
        // The addressCode extra is posted unchanged when the place is not re-picked.
        assertEquals("640104", form.get("problem_occurred_address"));
        acknowledge(confirm);
    }

    @Test
    public void submitWithoutPhotosPostsThePickedPlaceAndFinishClosesTheFlow() throws Exception {
        // The guide is opened first so the test can check that finishing the confirm flow also
        // closes it.
        GuideActivity guide = GuideFlowTest.openGuide(GuideFlowTest.USER).get();
        ComplainConfirmActivity confirm = open(PLACE, "640104", REASON, "10001");
        tap(confirm.tvAddress);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Index 1 in the first and third columns picks the second province and its second
        // district; the middle column stays where it was, and the result posts as 620103.
        item(picker.findViewById(R.id.pickerview_options1), 1);
        item(picker.findViewById(R.id.pickerview_options3), 1);
        tap(picker.findViewById(R.id.pickerview_submit));
        assertEquals("甘肃省兰州市七里河区", confirm.tvAddress.getText().toString());

        PortalServer portal = server();
        int complaints = portal.complaints().size();
        tap(confirm.tvConfirm);
        await(() -> portal.complaints().size() > complaints);
        Map<String, String> form = portal.complaints().get(complaints);
        assertEquals(TITLE, form.get("matter_name"));
        assertEquals(REASON, form.get("content"));
        // With no photos, accessory is posted as an empty string, not left out.
        assertEquals("", form.get("accessory"));
        assertEquals("620103", form.get("problem_occurred_address"));
        assertEquals("甘肃省兰州市七里河区", form.get("problem_occur_detailAddress"));
        // is_public posts as "No" when nothing in the test changes it.
        assertEquals("No", form.get("is_public"));
        assertEquals("10001", form.get("userId"));
        acknowledge(confirm);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void confirmNeedsAPlaceThenAReason() throws Exception {
        // Null address and code with an empty reason: the place check runs first, so its toast
        // comes before the reason toast.
        ComplainConfirmActivity confirm = open(null, null, "", "10001");
        tap(confirm.tvConfirm);
        assertEquals("请选择事情发生地", toast());
        // Setting tvAddress's text is enough to pass the place check, so the next tap reaches the
        // reason check.
        confirm.tvAddress.setText(PLACE);
        tap(confirm.tvConfirm);
        assertEquals("请描述投诉内容", toast());
    }

    @Test
    public void addCellShowsOnlyWhileFewerThanFivePhotosAreHeld() throws Exception {
        // Five images, so two picks can reach the cap.
        images(5);
        ComplainConfirmActivity confirm = open(PLACE, "640104", REASON, "10001");
        // Three picked under a limit of 5 leave the add cell at index 3.
        assertEquals(5, pick(confirm, 0, 3));
        assertEquals("", confirm.photos.get(3));
        // The second pick gets a limit of 2 (5 − 3); at five photos the placeholder is dropped and
        // the adapter shows exactly five cells.
        assertEquals(2, pick(confirm, 3, 5));
        assertEquals(5, confirm.photos.size());
        assertFalse(confirm.photos.contains(""));
        assertEquals(5, confirm.recycleView.getAdapter().getItemCount());

        String second = confirm.photos.get(1);
        // Deleting from a full list brings the add cell back at the end, so the size stays 5: four
        // photos plus "".
        tap(cell(confirm, 1).findViewById(R.id.iv_delete));
        assertEquals(5, confirm.photos.size());
        assertFalse(confirm.photos.contains(second));
        assertEquals("", confirm.photos.get(4));
        assertEquals(View.VISIBLE, cell(confirm, 4).findViewById(R.id.iv_upload).getVisibility());
        // A second delete leaves three photos plus the placeholder.
        tap(cell(confirm, 0).findViewById(R.id.iv_delete));
        assertEquals(4, confirm.photos.size());
        assertEquals("", confirm.photos.get(3));
    }

    @Test
    public void zonesWithoutChildrenKeepThePickerInLine() throws Exception {
        // Uneven zone data with no address or code given, so the picker starts empty.
        ComplainConfirmActivity confirm = open(ChatFlowTest.UNEVEN, null, null, REASON, "10001");
        tap(confirm.tvAddress);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Submitting the picker untouched takes the first province, which has no children, so only
        // its name and code are used.
        tap(picker.findViewById(R.id.pickerview_submit));
        assertEquals("甲省", confirm.tvAddress.getText().toString());
        assertEquals("1", ReflectionHelpers.getField(confirm, "addressCode"));
        tap(confirm.tvAddress);
        // The second province has one city level, so the text and code come from the province and
        // that city.
        item(picker.findViewById(R.id.pickerview_options1), 1);
        tap(picker.findViewById(R.id.pickerview_submit));
        assertEquals("乙省乙市", confirm.tvAddress.getText().toString());
        assertEquals("21", ReflectionHelpers.getField(confirm, "addressCode"));
    }

    @Test
    public void failedUploadOrSubmitIsToldAndTheLoadingCloses() throws Exception {
        images(1);
        ComplainConfirmActivity confirm = open(PLACE, "640104", REASON, "10001");
        pick(confirm, 0, 1);
        // portal(...) makes the server answer with an HTML error page, so the photo upload fails.
        portal("<html>502 Bad Gateway</html>");
        tap(confirm.tvConfirm);
        await(() -> "上传失败".equals(toast()));
        // loginPd is the loading dialog shown during submit; it must be dismissed on failure.
        Dialog loading = ReflectionHelpers.getField(confirm, "loginPd");
        idle(100);
        assertFalse(loading.isShowing());

        // portal(null) sets a second failing case, and the toast shadow is reset so the wait
        // cannot match the earlier toast.
        portal(null);
        ShadowToast.reset();
        tap(confirm.tvConfirm);
        await(() -> "上传失败".equals(toast()));
        idle(100);
        assertFalse(loading.isShowing());

        // With the only photo removed there is no upload step, so the failure now comes from the
        // submit itself and the screen stays open.
        tap(cell(confirm, 0).findViewById(R.id.iv_delete));
        tap(confirm.tvConfirm);
        await(() -> "提交失败".equals(toast()));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void refusedSubmissionShowsTheServerDescriptionAndStays() throws Exception {
        int complaints = server().complaints().size();
        // An empty userId makes the server refuse: its description is shown as a toast, no
        // complaint is stored and no success dialog appears.
        ComplainConfirmActivity confirm = open(PLACE, "640104", REASON, "");
        tap(confirm.tvConfirm);
        await(() -> "userId不能为空".equals(toast()));
        assertEquals(complaints, server().complaints().size());
        assertFalse(confirm.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
