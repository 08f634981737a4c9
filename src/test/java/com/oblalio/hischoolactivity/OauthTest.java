/*
 * Drives the QQ and Weibo sign-in flows under Robolectric. Tapping a platform button on the login
 * screen leads either to the profile form or straight to the main screen, depending on whether the
 * backend already holds a member for that platform. firstSignIn walks the form one field at a
 * time, checking the prompt each early tap of finish shows, then requires exactly one stored
 * member row. The tests compare that row with the user UserCenter holds after sign-in.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.oblalio.hischoolactivity.activity.ChangeSchoolActivity;
import com.oblalio.hischoolactivity.activity.EditUserActivity;
import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.base.UserCenter;

import org.junit.Test;

import java.util.Map;

public class OauthTest extends AppTestBase {

    /**
     * Waits until the picker's list has more than row entries so the click lands on a real item.
     * It then hands the picker's result intent back as RESULT_OK, because Robolectric does not
     * deliver activity results by itself.
     */
    private void pickSchool(EditUserActivity e, int row) {
        click(e, R.id.schools);
        ChangeSchoolActivity pick = follow(ChangeSchoolActivity.class);
        ListView list = pick.findViewById(R.id.lv1);
        idleUntil("school list", () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        shadowOf(list).performItemClick(row);
        shadowOf(e).receiveResult(new android.content.Intent(e, ChangeSchoolActivity.class),
                Activity.RESULT_OK, shadowOf(pick).getResultIntent());
    }

    private void finishShows(EditUserActivity e, String message) {
        // Counting toasts first lets nextToast(n) read only the toast this tap produced.
        int n = toasts();
        click(e, R.id.finish);
        assertEquals(message, nextToast(n));
    }

    /** Signs in with QQ for the first time and completes the profile; returns the member. */
    private Map<String, Object> firstSignIn() {
        click(launch(LoginActivity.class), R.id.qq);
        EditUserActivity e = follow(EditUserActivity.class);
        assertEquals("添加信息", text(e, R.id.title));
        // The prompts follow the form's check order: name, enrollment year, school, sex,
        // agreement. Filling each field moves the prompt on to the next.
        finishShows(e, "请输入用户名");
        type(e, R.id.yonghuming, "王小明");
        finishShows(e, "请输入入学年份");
        type(e, R.id.ruxuetime, "2017");
        finishShows(e, "请输入学校");
        pickSchool(e, 2);
        finishShows(e, "请选择性别");
        click(e, R.id.nvLin);
        finishShows(e, "请同意用户使用协议");
        click(e, R.id.xieyis);
        // With every field and the agreement set, finish shows no prompt and opens MainActivity.
        click(e, R.id.finish);
        follow(MainActivity.class);
        assertEquals(1, backend.table("member").size());
        return backend.table("member").get(0);
    }

    @Test
    public void firstSignInCompletesTheProfileThenOpensMain() {
        Map<String, Object> m = firstSignIn();
        assertEquals("qq", m.get("oauthType"));
        assertEquals("王小明", m.get("realname"));
        assertEquals("女", m.get("sex"));
        assertEquals("2017", m.get("enrollmentYear"));
        String school = (String) ((Map<?, ?>) m.get("school")).get("name");
        assertEquals(school, UserCenter.getmLogin().getResult().getSchool().getName());
        assertEquals(m.get("id"), UserCenter.getmLogin().getResult().getId());
        assertEquals("王小明", UserCenter.getmLogin().getResult().getRealname());
    }

    @Test
    public void signingInAgainGoesStraightToMainAndAnotherPlatformIsANewAccount() {
        String id = (String) firstSignIn().get("id");
        // Clearing the held login makes the second QQ tap look the member up again.
        UserCenter.setmLogin(null);
        click(launch(LoginActivity.class), R.id.qq);
        follow(MainActivity.class);
        assertEquals(id, UserCenter.getmLogin().getResult().getId());
        assertEquals("王小明", UserCenter.getmLogin().getResult().getRealname());
        // The member count stays at one, so a repeat sign-in on the same platform reuses the
        // account.
        assertEquals(1, backend.table("member").size());

        // Weibo has no member yet, so it opens the profile form with a new id and adds a second
        // row.
        click(launch(LoginActivity.class), R.id.weibo);
        EditUserActivity e = follow(EditUserActivity.class);
        assertNotEquals(id, e.getIntent().getStringExtra("id"));
        assertEquals("weibo", backend.table("member").get(1).get("oauthType"));
    }
}
