/*
 * Drives the art teacher's screens end to end under Robolectric against a stub server, then checks
 * both the screen text and the records the server stored. Most tests enter through the boom menu
 * of the art-works home and follow the screen that menu starts. A child screen's result is
 * parceled and handed back to the screen that started it, as a device would do when the child
 * finishes. Expected values are read from the server's stored work, found by name through the work
 * helper, so each assertion checks what the server kept and not only what a screen shows.
 */
package com.briverix.readingtea.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.ArtDetailActivity;
import com.briverix.readingtea.activity.picture.AuditArtActivity;
import com.briverix.readingtea.activity.picture.AuditArtProcessedActivity;
import com.briverix.readingtea.activity.picture.ChooseArtActivity;
import com.briverix.readingtea.activity.picture.ChooseStuActivity;
import com.briverix.readingtea.activity.picture.ChooseTeaActivity;
import com.briverix.readingtea.activity.picture.GuidanceArtListActivity;
import com.briverix.readingtea.activity.picture.PictureGalleryActivity;
import com.briverix.readingtea.activity.picture.ReleaseArtActivity;
import com.briverix.readingtea.activity.picture.UploadPictureGalleryActivity;
import com.briverix.readingtea.activity.picture.bean.PictureGalleryItemBean;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/** What the art teacher does: upload, choose teacher and student, gallery, release, audit, audited works, guidance. */
@RunWith(RobolectricTestRunner.class)
public class ArtTeacherTest extends ArtScreens {

    /**
     * Looks up a stored art work by its workName field, so a test can read back what the server
     * kept after an action.
     */
    private JsonObject work(String name) {
        return server.store().find("artWorks", "workName", name);
    }

    /** Chooses a person for the upload screen: the tapped field opens the chooser, query picks the row. */
    private static void choose(UploadPictureGalleryActivity upload, int field, Class<? extends Activity> chooser, String query) {
        // Tapping the field must start the given chooser; next fails the test if a different
        // screen was started.
        upload.findViewById(field).performClick();
        Activity choose = next(upload, chooser);
        ((SearchView) choose.findViewById(R.id.search_searchView)).setQuery(query, true);
        inRow(choose, query, R.id.choose_item_layout).performClick();
        // The chooser's result is parceled and delivered to the upload screen, which fills in the
        // chosen person from it.
        back(upload, choose);
    }

    @Test
    public void uploadStoresANewWorkToAudit() throws IOException {
        // The picker lists images from the public pictures directory, so a blank 40 by 30 PNG
        // named tree.png is written there for it to show.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "tree.png"));
        UploadPictureGalleryActivity upload = menu("上传图库", UploadPictureGalleryActivity.class);
        // Tapping upload before any name is typed must only show the empty-name message, leaving
        // the form open for the rest of the test.
        text(upload, "上传").performClick();
        waitShown(upload, "作品名字不能为空");
        ((EditText) upload.findViewById(R.id.upload_picture_art_name_edit)).setText("秋天的树");
        choose(upload, R.id.upload_picture_tea_layout, ChooseTeaActivity.class, "王丽");
        choose(upload, R.id.upload_picture_stu_layout, ChooseStuActivity.class, "李明");
        // Choosing the student also fills in that student's class on the upload screen.
        assertTrue(Backend.screen(upload).contains("二年级1班"));
        upload.findViewById(R.id.upload_picture_art_img).performClick();
        // Tapping the image area must start the picture selector, where the test picks tree.png
        // and confirms.
        Activity picker = next(upload, PictureSelectorActivity.class);
        text(picker, "tree.png").performClick();
        text(picker, "确定").performClick();
        // The picker's result carries the chosen image back to the upload screen.
        back(upload, picker);
        text(upload, "上传").performClick();
        waitShown(upload, "上传成功");
        JsonObject tree = work("秋天的树");
        // The new work is expected with teacher 1001 and student 2001 as chosen, auditState 0 and
        // typeId 8001; the four values are joined into one string so a single failure reports all
        // of them.
        assertEquals("1001 2001 0 8001", tree.get("teaId").getAsString() + " " + tree.get("stuId").getAsString() + " "
                + tree.get("auditState").getAsString() + " " + tree.get("typeId").getAsString());
        // The uploaded image must exist among the stub server's files at the path the new work
        // records.
        assertTrue(server.store().file(tree.get("primitivePath").getAsString()) != null);
    }

    @Test
    public void galleryShowsAllWorksAndOpensDetailWithoutPraise() {
        PictureGalleryActivity gallery = menu("图集展示", PictureGalleryActivity.class);
        waitShown(gallery, "海底世界");
        // More than a second is let pass so the detail screen does not drop this opening as a
        // repeat of one made just before.
        later();
        inRow(gallery, "海底世界", R.id.picture_gallery_img).performClick();
        ArtDetailActivity detail = next(gallery, ArtDetailActivity.class);
        assertTrue(Backend.screen(detail).contains("海底世界"));
        // Opened from the gallery, the detail screen hides its praise button.
        assertEquals(View.GONE, detail.findViewById(R.id.art_detail_praise_btn).getVisibility());
    }

    @Test
    public void galleryLoadsAgainAPageThatFailed() {
        // Adds 15 copies of a released work and makes the first page-2 request of the teacher's
        // gallery list fail with 500.
        failPageTwoOnce("/picturegallery/teaList");
        PictureGalleryActivity gallery = menu("图集展示", PictureGalleryActivity.class);
        // The 21 rows are the refresh row, 19 works and the footer; loadMoreUntil keeps dragging,
        // so page 2 is asked for again after the failure and must then arrive.
        loadMoreUntil(gallery.findViewById(R.id.picture_gallery_xrecycler), 21); // the 19 works not refused
    }

    @Test
    public void chosenWorksAreReleased() {
        ReleaseArtActivity release = menu("发布作品", ReleaseArtActivity.class);
        // Releasing before any work is chosen must only show the choose-a-work message.
        text(release, "发布").performClick();
        waitShown(release, "请选择作品");
        // The image slot is waited for, since the tap below needs it laid out.
        Backend.waitFor(() -> release.findViewById(R.id.release_art_img) != null);
        release.findViewById(R.id.release_art_img).performClick();
        // a device parcels the sent list at once, before the screen puts its "+" placeholder back into it
        Intent sent = parceled(shadowOf(release).getNextStartedActivity());
        // The last entry of the parceled list is dropped before the chooser is opened with this
        // same intent, so the chooser gets the list without that entry.
        List<PictureGalleryItemBean> chosen = sent.getParcelableArrayListExtra("imglist");
        chosen.remove(chosen.size() - 1);
        ChooseArtActivity choose = open(ChooseArtActivity.class, sent);
        waitShown(choose, "海底世界");
        View check = inRow(choose, "海底世界", R.id.choose_art_check);
        // The box is marked pressed before the click, the state a real finger leaves it in.
        check.setPressed(true);
        check.performClick();
        text(choose, "确定").performClick();
        // The chooser's result brings the checked work back to the release screen.
        back(release, choose);
        text(release, "发布").performClick();
        waitShown(release, "发布成功");
        // After a successful release the server holds releaseState 1 for 海底世界.
        assertEquals("1", work("海底世界").get("releaseState").getAsString());
    }

    @Test
    public void auditRefusesOnlyWithAReasonAndPasses() {
        AuditArtActivity audit = menu("审核作品", AuditArtActivity.class);
        waitShown(audit, "海底世界");
        // Refusing opens a dialog; confirming it with the reason left empty must only raise the
        // empty-reason toast.
        inRow(audit, "海底世界", R.id.audit_refuse_txt).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "拒绝理由不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Passing then sets auditState to 1 on the server and the row leaves the list of works to
        // audit.
        inRow(audit, "海底世界", R.id.audit_pass_txt).performClick();
        Backend.waitFor(() -> "1".equals(work("海底世界").get("auditState").getAsString()));
        Backend.waitFor(() -> !Backend.screen(audit).contains("海底世界"));
        // The audit records person 1001, the id these assertions take for the logged-in art
        // teacher.
        assertEquals("1001", work("海底世界").get("auditPersonId").getAsString());
    }

    @Test
    public void auditedWorksShowPassOrRefusal() {
        AuditArtActivity audit = menu("审核作品", AuditArtActivity.class);
        text(audit, "已审核").performClick();
        // The audited works open in a separate screen, which must be the processed-audit one.
        AuditArtProcessedActivity audited = next(audit, AuditArtProcessedActivity.class);
        // The audited list shows the refusal reason of a refused work, and 窗花 with its pass mark.
        waitShown(audited, "拒绝理由:画面不完整");
        assertTrue(Backend.screen(audited).contains("窗花") && Backend.screen(audited).contains("通过"));
    }

    @Test
    public void guidedWorksAreRecommendedAndSearched() {
        GuidanceArtListActivity guidance = menu("美术指导", GuidanceArtListActivity.class);
        waitShown(guidance, "窗花");
        inRow(guidance, "窗花", R.id.guidance_art_campus_txt).performClick();
        // Recommending to the campus first asks for confirmation; the question is read from the
        // dialog's own window.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("是否确认推荐到校区"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitShown(guidance, "校区推荐成功");
        // After confirming, the server holds campusState 1 for 窗花.
        assertEquals("1", work("窗花").get("campusState").getAsString());
        ((SearchView) guidance.findViewById(R.id.guidance_search)).setQuery("猫", true);
        // Waiting until 窗花 is gone marks the search result as shown; then 小花猫 must match 猫 and
        // 春天的花 must not.
        Backend.waitFor(() -> !Backend.screen(guidance).contains("窗花"));
        assertTrue(Backend.screen(guidance).contains("小花猫"));
        assertFalse(Backend.screen(guidance).contains("春天的花"));
    }
}
