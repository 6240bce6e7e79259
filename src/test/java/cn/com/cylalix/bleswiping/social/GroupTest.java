package cn.com.cylalix.bleswiping.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.GroupActivity;
import cn.com.cylalix.bleswiping.ui.activity.GroupInfoActivity;
import cn.com.cylalix.bleswiping.ui.activity.HisGroupActivity;
import host.AppServer;
import host.SocialCodes;

/** Job 21: my groups, searching a group, joining it with its password and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest extends SocialTestBase {

    private static final String ME = "13800000201";

    private static Intent hisGroups(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), HisGroupActivity.class).putExtra("type", type);
    }

    private static TextView dialogText(int id) {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Searches the keyword on the group screen and opens the first group found. */
    private static GroupInfoActivity searchAndOpen(GroupActivity groups, String keyWord, String name) throws Exception {
        ListView list = (ListView) groups.findViewById(R.id.list_group_all);
        int headers = list.getHeaderViewsCount();
        EditText search = (EditText) groups.findViewById(R.id.activity_main_input_edittext);
        search.requestFocus();
        shadowOf(groups).setCurrentFocus(search);
        search.setText(keyWord);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(headers, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_group_name)).getText().toString());
        row.findViewById(R.id.layout_group).performClick();
        Intent info = shadowOf(groups).getNextStartedActivity();
        return Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
    }

    @Test
    public void findAGroupJoinItWithItsPasswordAndLeaveIt() throws Exception {
        AppServer.Account me = account(ME, "Gil");
        server.social.group("g1", "晨跑群", "00", null, "0");
        SocialCodes.Group night = server.social.group("g2", "夜跑群", "01", "8888", "10");
        night.groupDesc = "请输入群密码";
        night.members.add("13800000202");
        signIn(ME, me);

        HisGroupActivity his = Robolectric.buildActivity(HisGroupActivity.class, hisGroups("ENTER_GROUP")).setup().get();
        View noGroup = his.findViewById(R.id.add_group_image);
        until(() -> noGroup.getVisibility() == View.VISIBLE);
        pause();
        his.findViewById(R.id.btn_choose_group).performClick();
        Intent search = shadowOf(his).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), search.getComponent().getClassName());
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, search).setup().get();

        GroupInfoActivity info = searchAndOpen(groups, "夜跑", "夜跑群");
        Button apply = (Button) info.findViewById(R.id.btn_apply);
        assertEquals("申请加入", apply.getText().toString());
        assertEquals("1/10", ((TextView) info.findViewById(R.id.tv_group_number)).getText().toString());
        assertEquals("密码", ((TextView) info.findViewById(R.id.tv_group_addtype)).getText().toString());

        pause();
        apply.performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.ed_verify)).setText("1234");
        verify.findViewById(R.id.tv_confirm).performClick();
        until(() -> dialogText(R.id.tv_dialog_msg) != null
                && "请检查验证密码是否正确".equals(dialogText(R.id.tv_dialog_msg).getText().toString()));
        assertEquals(1, night.members.size());

        // Retry with the right password.
        dialogText(R.id.tv_nfc_confirm).performClick();
        verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.ed_verify)).setText("8888");
        verify.findViewById(R.id.tv_confirm).performClick();
        until(() -> dialogText(R.id.tv_dialog_title) != null
                && "您已加入夜跑群群".equals(dialogText(R.id.tv_dialog_title).getText().toString()));
        assertTrue(night.members.contains(ME));
        dialogText(R.id.tv_nfc_confirm).performClick();
        assertEquals("退出群组", apply.getText().toString());
        assertEquals("2/10", ((TextView) info.findViewById(R.id.tv_group_number)).getText().toString());

        pause();
        apply.performClick();
        until(() -> "退出群组成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("申请加入", apply.getText().toString());
        assertEquals(1, night.members.size());
    }
}
