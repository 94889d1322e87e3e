/*
 * Drives the teacher's homework-making and group-management screens under Robolectric against the
 * stub server the base classes set up, then checks what that server's store recorded. Each test
 * opens a screen, fills it through helpers that click views, answer dialogs and hand results from
 * child screens back to their parent, then saves. It reads back the newest work made by teacher
 * 1001 to check its classes, forms, tasks, submissions and files. A started screen must be taken
 * with next before its result is handed back with back, and any start a test does not follow is
 * drained so a later next does not see it. Some tests stop the server to check the error and
 * empty-data paths.
 */
package com.briverix.readingtea.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.TeaPracticeActivity;
import com.briverix.readingtea.activity.practice.tea.check.CheckWorkActivity;
import com.briverix.readingtea.activity.practice.tea.check.WorkDetailByPersonActivity;
import com.briverix.readingtea.activity.practice.tea.group.GroupManageActivity;
import com.briverix.readingtea.activity.practice.tea.make.AddGroupTaskActivity;
import com.briverix.readingtea.activity.practice.tea.make.ChooseGroupsTreeActivity;
import com.briverix.readingtea.activity.practice.tea.make.ChoosePersonsTreeActivity;
import com.briverix.readingtea.activity.practice.tea.make.MakeWorkActivity;
import com.briverix.readingtea.activity.practice.tea.report.CheckReportActivity;
import com.briverix.readingtea.webView.OtherWebViewActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Reply;
import stubserver.Store;

/** The teacher opens the practice hub, sets practice homework for classes, students and groups, and manages groups. */
@RunWith(RobolectricTestRunner.class)
public class PracticeMakeTest extends PracticeScreens {

    /**
     * Returns the last of the works whose creator is 1001, in the order the store lists them; with
     * none, size() - 1 is -1 and get throws.
     */
    private JsonObject newWork() {
        List<JsonObject> works = server.store().where("practiceWorks", "createPersonId", "1001");
        return works.get(works.size() - 1);
    }

    /**
     * Sets the text directly, with no key events, before the screen reads the field on save.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks today in the date dialog the view opens. */
    private static void today(Activity activity, int id) {
        // The click opens a date dialog already on today's date, so its positive button accepts
        // today; idling the main looper runs the posted work, so the screen holds the date before
        // the next step.
        activity.findViewById(id).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the rows of a tree picker that show the names (the first one's class opened first), confirms, returns the result. */
    private static void chooseInTree(MakeWorkActivity make, int openId, Class<? extends Activity> type, String className, String... names) {
        // The first tapRow expands the class row so its children get drawn; each name is then
        // awaited before its row's checkbox is ticked, because the children may appear only after
        // that expand.
        make.findViewById(openId).performClick();
        Activity tree = next(make, type);
        tapRow(tree, className, 0);
        for (String name : names) {
            waitShown(tree, name);
            View row = Backend.find(tree.getWindow().getDecorView(), name);
            ((View) row.getParent()).findViewById(R.id.tree_item_check).performClick();
        }
        // Confirming sets the tree's result, and back delivers it to the homework screen as the
        // answer to its start-for-result.
        tree.findViewById(R.id.choose_group_confirm_txt).performClick();
        back(make, tree);
    }

    /** Ticks the tree row that shows the name. */
    private static void tick(Activity tree, String name) {
        waitShown(tree, name);
        ((View) Backend.find(tree.getWindow().getDecorView(), name).getParent()).findViewById(R.id.tree_item_check).performClick();
    }

    /**
     * The latest pop-up window the app showed; its level_listview holds the class rows.
     */
    private static ListView popupList() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.level_listview);
    }

    /** Opens the class pop-up once the classes have loaded, taps the rows, then the button (ok_btn or cancle_btn). */
    private static void chooseClasses(MakeWorkActivity make, int buttonId, int... rows) {
        // The classes load asynchronously, so the pop-up is opened again on each retry until its
        // list has all three rows.
        Backend.waitFor(() -> {
            make.findViewById(R.id.make_work_choose_class_txt).performClick();
            return popupList().getCount() == 3;
        });
        ListView classes = popupList();
        for (int i : rows) {
            // Clicks with a fresh adapter view for position i, passing i as both position and id.
            classes.performItemClick(classes.getAdapter().getView(i, null, classes), i, i);
        }
        // The ok and cancel buttons sit in the pop-up's root view, not in the list.
        classes.getRootView().findViewById(buttonId).performClick();
    }

    /**
     * When the screen never finishes, the assertion is rethrown with the screen's texts, so a
     * failed save shows the message that stopped it.
     */
    private void save(MakeWorkActivity make) {
        make.findViewById(R.id.make_work_save_txt).performClick();
        try {
            Backend.waitFor(make::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError(shown(make));
        }
        assertEquals("布置作业成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void officeLinkOpensTheHubWithTheReportCount() {
        // Starting the web screen with the practice URL for user 1001 leads to the hub screen.
        Activity link = open(OtherWebViewActivity.class, "url", server.url("ice/app/practice?userId=1001"));
        TeaPracticeActivity hub = next(link, TeaPracticeActivity.class);
        Backend.waitFor(() -> hub.findViewById(R.id.warning_num_txt).isShown());
        assertTrue(shown(hub).contains("举报作业\n1"));
        // The two arrays pair by index: tapping rows[i] on the hub must start screens[i].
        Class<?>[] screens = {MakeWorkActivity.class, CheckWorkActivity.class, GroupManageActivity.class, CheckReportActivity.class};
        String[] rows = {"布置作业", "查看作业", "分组管理", "举报作业"};
        for (int i = 0; i < rows.length; i++) {
            tap(hub, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // With the server stopped, a freshly opened hub shows the server-error text.
        server.stop();
        waitShown(open(TeaPracticeActivity.class), "服务器错误");
    }

    @Test
    public void classHomeworkWithAPictureAndAForm() throws Exception {
        // Writes an 8×8 PNG into the public Pictures folder so the picker can list it.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "leaf.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        MakeWorkActivity make = open(MakeWorkActivity.class);
        // Saving before any class, student or group is chosen is refused with the missing-target
        // prompt.
        make.findViewById(R.id.make_work_save_txt).performClick();
        waitShown(make, "请选择作业布置对象");

        // Row 1 is class 202 (三年级2班) and row 2 is class 203; deleting 三年级2班 afterwards leaves only
        // 203, which is the classIds value checked below.
        chooseClasses(make, R.id.ok_btn, 1, 2);
        tapRow(make, "三年级2班", R.id.del_item_img);
        type(make, R.id.make_work_name_txt, "种一棵豆芽");

        make.findViewById(R.id.make_work_addimg_txt).performClick();
        // The picker is driven by its visible texts: the image's name, then the confirm button.
        PictureSelectorActivity picker = next(make, PictureSelectorActivity.class);
        Backend.find(picker.getWindow().getDecorView(), "leaf.png").performClick();
        Backend.find(picker.getWindow().getDecorView(), "确定").performClick();
        back(make, picker);
        make.findViewById(R.id.make_work_type_txt).performClick();
        AlertDialog forms = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 is ticked and the negative button kept it: the text form's icon shows afterwards,
        // and item 3's code alone ends up in forms.
        forms.getListView().performItemClick(forms.getListView().getChildAt(3), 3, 3);
        forms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(make.findViewById(R.id.text_type_img).isShown());
        make.findViewById(R.id.make_work_type_txt).performClick();
        forms = (AlertDialog) ShadowDialog.getLatestDialog();
        forms.getListView().performItemClick(forms.getListView().getChildAt(0), 0, 0);
        forms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();// "关闭": the video form stays unticked
        // With a target and a name set, the save is still refused until an end date is picked.
        make.findViewById(R.id.make_work_save_txt).performClick();
        waitShown(make, "请选择截止时间");
        today(make, R.id.choose_end_time_txt);
        save(make);

        JsonObject work = newWork();
        assertEquals("[\"203\"]", work.get("classIds").toString());
        assertEquals("[\"9605004\"]", work.get("forms").toString());
        // The saved work got two submission rows, one per student counted for it.
        assertEquals(2, server.store().where("practiceSubmits", "workId", Store.str(work, "id")).size());
        // The picture was uploaded: the path the work records points at a non-empty file in the
        // store.
        String path = Store.str(work.getAsJsonArray("files").get(0).getAsJsonObject(), "path");
        assertTrue(server.store().file(path).length > 0);
    }

    @Test
    public void classTickedThenCancelledIsNotSent() {
        MakeWorkActivity make = open(MakeWorkActivity.class);
        // Row 1 (202) is kept with ok; row 2 is ticked in a second pop-up that is then cancelled,
        // so 203 is not added.
        chooseClasses(make, R.id.ok_btn, 1);
        chooseClasses(make, R.id.cancle_btn, 2);
        type(make, R.id.make_work_name_txt, "种一棵豆芽");
        today(make, R.id.choose_end_time_txt);
        save(make);
        assertEquals("[\"202\"]", newWork().get("classIds").toString());
    }

    @Test
    public void homeworkForChosenStudents() {
        MakeWorkActivity make = open(MakeWorkActivity.class);
        // Expands 二年级1班 (class 201) and ticks two of its students.
        chooseInTree(make, R.id.choose_person_txt, ChoosePersonsTreeActivity.class, "▸ 二年级1班", "李明", "刘洋");
        // The chosen names are listed on the homework screen one per line, in the order they were
        // ticked.
        assertTrue(waitShown(make, "刘洋").contains("李明\n刘洋"));
        type(make, R.id.make_work_name_txt, "读一本书");
        today(make, R.id.choose_end_time_txt);
        save(make);
        JsonObject work = newWork();
        assertEquals("9603003", Store.str(work, "workSubject"));
        assertEquals("[\"201\"]", work.get("classIds").toString());
        List<JsonObject> submits = server.store().where("practiceSubmits", "workId", Store.str(work, "id"));
        // One submission per chosen student, 2001 then 2003 as the store lists them.
        assertEquals("2001 2003", Store.str(submits.get(0), "studentId") + " " + Store.str(submits.get(1), "studentId"));
        assertEquals(2, submits.size());
        WorkDetailByPersonActivity detail = open(WorkDetailByPersonActivity.class, "workId", Store.str(work, "id"));
        // The per-person detail counts 0 of the 2 students as done.
        assertTrue(waitShown(detail, "学生作业( 0/2)").contains("读一本书"));
    }

    /** Names the task on the task screen the homework screen opened, and brings it back. */
    private void task(MakeWorkActivity make, String name) {
        // Choosing a group makes the homework screen start the task screen; the task is named and
        // dated, saved, and its result handed back.
        AddGroupTaskActivity task = next(make, AddGroupTaskActivity.class);
        type(task, R.id.group_task_name_edit, name);
        today(task, R.id.group_task_end_time_txt);
        task.findViewById(R.id.group_task_save_txt).performClick();
        back(make, task);
    }

    @Test
    public void groupHomeworkWithATaskForEachGroup() {
        MakeWorkActivity make = open(MakeWorkActivity.class);
        chooseInTree(make, R.id.choose_group_txt, ChooseGroupsTreeActivity.class, "▸ 二年级1班", "▸ 向日葵小组");
        task(make, "测量树高");
        chooseInTree(make, R.id.choose_group_txt, ChooseGroupsTreeActivity.class, "▸ 二年级1班", "▸ 小白鸽小组");
        // The second group choice also starts a task screen; taking that intent here keeps a later
        // next from picking it up.
        shadowOf(make).getNextStartedActivity();
        type(make, R.id.make_work_name_txt, "校园科学");
        make.findViewById(R.id.make_work_save_txt).performClick();
        // One group has a task and the other has none, so the save is refused until every group
        // has one or none does.
        waitShown(make, "必须全部添加分组任务或者全部不添加");
        tapRow(make, "添加任务", R.id.add_task_item_txt);
        task(make, "记录鸟叫");
        // Both group rows now offer to change their task, which shows each has one.
        String shown = waitShown(make, "小白鸽小组\n修改任务");
        assertTrue(shown, shown.contains("向日葵小组\n修改任务"));
        save(make);

        String id = Store.str(newWork(), "id");
        List<JsonObject> tasks = server.store().where("practiceTasks", "workId", id);
        // Tasks are stored per group in choice order: 测量树高 for group 301, then 记录鸟叫 for 302.
        assertEquals("测量树高 [\"301\"]", Store.str(tasks.get(0), "taskName") + " " + tasks.get(0).get("groupIds"));
        assertEquals("记录鸟叫 [\"302\"]", Store.str(tasks.get(1), "taskName") + " " + tasks.get(1).get("groupIds"));
        assertEquals(2, server.store().where("practiceSubmits", "workId", id).size());
    }

    @Test
    public void groupHomeworkWithoutTasksIsOneTaskForItsGroups() {
        MakeWorkActivity make = open(MakeWorkActivity.class);
        today(make, R.id.choose_end_time_txt);
        chooseInTree(make, R.id.choose_group_txt, ChooseGroupsTreeActivity.class, "▸ 二年级1班", "▸ 向日葵小组");
        // Drains the task screen the group choice started, since no task is added in this test.
        shadowOf(make).getNextStartedActivity();
        chooseInTree(make, R.id.choose_person_txt, ChoosePersonsTreeActivity.class, "▸ 二年级1班", "李明");
        // The last group pick holds both groups; the save then stores a single task named after
        // the work with both group ids, as checked below.
        chooseInTree(make, R.id.choose_group_txt, ChooseGroupsTreeActivity.class, "▸ 二年级1班", "▸ 向日葵小组", "▸ 小白鸽小组");
        shadowOf(make).getNextStartedActivity();
        type(make, R.id.make_work_name_txt, "观察天气");
        save(make);
        JsonObject task = server.store().find("practiceTasks", "workId", Store.str(newWork(), "id"));
        assertEquals("观察天气 [\"301\",\"302\"]", Store.str(task, "taskName") + " " + task.get("groupIds"));
    }

    @Test
    public void classPopupConfirmedBeforeTheClassesLoad() {
        // With the server stopped the classes never load, so confirming the empty pop-up chooses
        // nothing and the save still asks for a target.
        server.stop();
        MakeWorkActivity make = open(MakeWorkActivity.class);
        make.findViewById(R.id.make_work_choose_class_txt).performClick();
        popupList().getRootView().findViewById(R.id.ok_btn).performClick();
        make.findViewById(R.id.make_work_save_txt).performClick();
        waitShown(make, "请选择作业布置对象");
    }

    @Test
    public void groupRemovedAfterAFailedSave() {
        MakeWorkActivity make = open(MakeWorkActivity.class);
        // Each group choice starts a task screen, which is drained unused.
        for (String group : new String[]{"▸ 向日葵小组", "▸ 小白鸽小组"}) {
            chooseInTree(make, R.id.choose_group_txt, ChooseGroupsTreeActivity.class, "▸ 二年级1班", group);
            shadowOf(make).getNextStartedActivity();
        }
        type(make, R.id.make_work_name_txt, "观察天气");
        // Stopping the server makes this save fail with the server-error text; the screen must
        // still let a group be removed and a task added afterwards.
        server.stop();
        make.findViewById(R.id.make_work_save_txt).performClick();
        waitShown(make, "服务器错误");
        tapRow(make, "小白鸽小组", R.id.del_item_img);
        tapRow(make, "向日葵小组", R.id.add_task_item_txt);
        assertEquals(AddGroupTaskActivity.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupsOfTwoClassesAreRefused() {
        // Adds a group in class 202 so the tree holds groups of two classes.
        server.store().add("groups", Reply.obj("name", "蓝天小组", "classId", "202", "teacherId", "1001", "studentIds", Arrays.asList("2005")));
        MakeWorkActivity make = open(MakeWorkActivity.class);
        make.findViewById(R.id.choose_group_txt).performClick();
        Activity tree = next(make, ChooseGroupsTreeActivity.class);
        for (String name : new String[]{"▸ 二年级1班", "▸ 三年级2班"}) {
            tapRow(tree, name, 0);
        }
        tick(tree, "▸ 向日葵小组");
        tick(tree, "▸ 蓝天小组");
        // Confirming groups from two classes is refused: the tree stays open and shows the
        // same-class message.
        tree.findViewById(R.id.choose_group_confirm_txt).performClick();
        assertFalse(tree.isFinishing());
        waitShown(tree, "请选择同一班级下的分组");
    }

    @Test
    public void teacherMakesAndDeletesGroups() {
        GroupManageActivity groups = open(GroupManageActivity.class);
        waitShown(groups, "孙浩然");
        for (String name : new String[]{"孙浩然", "周雅琪"}) {
            ((View) Backend.find(groups.getWindow().getDecorView(), name).getParent()).findViewById(R.id.tree_item_check).performClick();
        }
        // Adding without a name prompts for one and creates nothing.
        groups.findViewById(R.id.group_manage_add_txt).performClick();
        waitShown(groups, "请输入分组名称");
        type(groups, R.id.group_manage_name_edit, "蓝天小组");
        groups.findViewById(R.id.group_manage_add_txt).performClick();
        waitShown(groups, "新建分组成功");
        JsonObject made = server.store().find("groups", "name", "蓝天小组");
        // The new group takes the class of its ticked students, 2005 and 2006 in class 202.
        assertEquals("202 [\"2005\",\"2006\"]", Store.str(made, "classId") + " " + made.get("studentIds"));

        waitShown(groups, "▸ 蓝天小组"); // the tree, loaded again
        ((View) Backend.find(groups.getWindow().getDecorView(), "▸ 向日葵小组").getParent()).findViewById(R.id.tree_item_check).performClick();
        // Deletes 向日葵小组, stored as group 301, which is then gone from the store.
        groups.findViewById(R.id.group_manage_delete_txt).performClick();
        waitShown(groups, "删除分组成功");
        assertEquals(null, server.store().byId("groups", "301"));
        // After the delete the tree reloads, so the test waits until the name disappears from the
        // screen.
        Backend.waitFor(() -> !Backend.screen(groups).contains("向日葵小组"));
    }

    @Test
    public void groupLeftEmptyIsNotSentAsAStudent() {
        GroupManageActivity groups = open(GroupManageActivity.class);
        // Ticking the group row takes in its members, and the new group moves them out of 小白鸽小组.
        tick(groups, "▸ 小白鸽小组");
        type(groups, R.id.group_manage_name_edit, "蓝天小组");
        groups.findViewById(R.id.group_manage_add_txt).performClick();
        waitShown(groups, "▸ 蓝天小组"); // 小白鸽小组 is left empty
        // The emptied group's row is found by its bare name, without the arrow.
        tick(groups, "小白鸽小组");
        tick(groups, "▸ 向日葵小组");
        type(groups, R.id.group_manage_name_edit, "白云小组");
        groups.findViewById(R.id.group_manage_add_txt).performClick();
        Backend.waitFor(() -> server.store().find("groups", "name", "白云小组") != null);
        // Only 向日葵小组's students, 2001 and 2002, are sent; the empty group adds no id to the list.
        assertEquals("[\"2001\",\"2002\"]", server.store().find("groups", "name", "白云小组").get("studentIds").toString());
    }
}
