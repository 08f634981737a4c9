package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;

import com.klr.tools.SharedPreference;
import com.oblalio.hischoolactivity.activity.ChangePasswordActivity;
import com.oblalio.hischoolactivity.activity.ChangeSchoolActivity;
import com.oblalio.hischoolactivity.activity.EditUserActivity;
import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.activity.SuccessActivity;
import com.oblalio.hischoolactivity.activity.egistActivity;
import com.oblalio.hischoolactivity.base.UserCenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Drives the account screens end to end against the test backend: logging in, registering with a
 * school picked through search, the checks each form makes, resetting a password with a mailed
 * code, and editing a profile without a server session. Each test seeds members with member(),
 * launches a screen, and types and clicks by view id. It then follows the started activity or
 * reads the newest toast, and checks what the app stored and what the backend recorded.
 */
public class AccountTest extends AppTestBase {

    /**
     * click idles the main looper, but the server's answer may land later, so callers follow a
     * screen or wait for a toast afterwards.
     */
    private void logIn(LoginActivity a, String name, String password) {
        type(a, R.id.username, name);
        type(a, R.id.password, password);
        click(a, R.id.login);
    }

    @Test
    public void logInOpensMainAndStoresTheLogin() throws Exception {
        Map<String, Object> m = member("alice", "s3cret", "3");
        LoginActivity a = launch(LoginActivity.class);
        logIn(a, "alice", "s3cret");
        MainActivity main = follow(MainActivity.class);
        assertTrue(a.isFinishing());
        // After login, UserCenter and the userID and schoolID preferences hold the member's
        // values, and no password is kept on the device.
        assertEquals(m.get("id"), UserCenter.getmLogin().getResult().getId());
        assertEquals("复旦大学", UserCenter.getmLogin().getResult().getSchool().getName());
        assertEquals(m.get("id"), SharedPreference.get(main, "userID", "0"));
        assertEquals("3", SharedPreference.get(main, "schoolID", "0"));
        assertNull(SharedPreference.get(main, "password", null));
        // the password and everything after it went through the TLS tunnel, none in clear
        assertTrue(backend.log.toString(), backend.log.stream().anyMatch(l -> l.startsWith("POST /api/member/login.do")));
        assertEquals(List.of(), backend.plain);
    }

    @Test
    public void wrongPasswordOrEmptyFieldsShowAMessageAndStay() throws Exception {
        member("bob", "right", "1");
        LoginActivity a = launch(LoginActivity.class);
        // toasts() counts the toasts shown so far and nextToast waits for one more, so each check
        // reads only the message caused by the click that follows.
        int n = toasts();
        logIn(a, "", "x");
        assertEquals("请输入用户名", nextToast(n));
        n = toasts();
        logIn(a, "bob", "");
        assertEquals("请输入密码", nextToast(n));
        n = toasts();
        logIn(a, "bob", "wrong");
        // The wrong password needs a server round trip, so the test waits for the refusal text;
        // afterwards no screen has started and the login screen is still open.
        idleUntil("refusal", () -> "用户名或密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(!a.isFinishing());
    }

    /** Opens the register screen from the login screen and picks a school through the search box. */
    private egistActivity registerScreen() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.register);
        egistActivity reg = follow(egistActivity.class);
        click(reg, R.id.schools);
        ChangeSchoolActivity pick = follow(ChangeSchoolActivity.class);
        ListView list = pick.findViewById(R.id.lv1);
        // The school list comes from the backend; the test waits until it shows 8 schools before
        // searching.
        idleUntil("school list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        ((SearchView) pick.findViewById(R.id.srv1)).setQuery("复旦", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // clearing the search box shows every school again
        ((SearchView) pick.findViewById(R.id.srv1)).setQuery("", false);
        assertEquals(8, list.getAdapter().getCount());
        ((SearchView) pick.findViewById(R.id.srv1)).setQuery("复旦", false);
        // Tapping the only match finishes the picker, and receiveResult hands its result intent
        // back to the register screen.
        shadowOf(list).performItemClick(0);
        assertTrue(pick.isFinishing());
        shadowOf(reg).receiveResult(new Intent(reg, ChangeSchoolActivity.class),
                Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("复旦大学", text(reg, R.id.schools));
        return reg;
    }

    private void fill(egistActivity reg, String name, String password, String again) {
        type(reg, R.id.yonghuming, name);
        type(reg, R.id.ruxuetime, "2016");
        type(reg, R.id.inputPassword, password);
        type(reg, R.id.querenpassword, again);
    }

    @Test
    public void registerLogsInAndShowsSuccess() throws Exception {
        egistActivity reg = registerScreen();
        fill(reg, "carol", "pw1", "pw1");
        click(reg, R.id.nvLin);
        click(reg, R.id.xieyiss);
        // xieyiss shows a dialog whose WebView loads UserProtocolView.html from assets; the asset
        // is also read directly to check that it holds the agreement title.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.webView);
        assertEquals("file:///android_asset/UserProtocolView.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(reg.getAssets().open("UserProtocolView.html").readAllBytes(), "UTF-8").contains("用户使用协议"));
        dialog.findViewById(R.id.closs).performClick();
        click(reg, R.id.xieyis);
        click(reg, R.id.finish);

        // The success screen shows the typed name, and the backend's member row holds the sex set
        // by the nvLin click, the year, and the school picked earlier.
        SuccessActivity ok = follow(SuccessActivity.class);
        assertTrue(text(ok, R.id.name).contains("carol"));
        Map<String, Object> stored = backend.table("member").get(0);
        assertEquals("carol", stored.get("username"));
        assertEquals("女", stored.get("sex"));
        assertEquals("2016", stored.get("enrollmentYear"));
        assertEquals("复旦大学", ((Map<?, ?>) stored.get("school")).get("name"));
        // Registration also logs the new member in, and the password still stays off the device.
        assertEquals(stored.get("id"), UserCenter.getmLogin().getResult().getId());
        assertNull(SharedPreference.get(ok, "password", null));
        click(ok, R.id.go);
        follow(MainActivity.class);
    }

    @Test
    public void registerChecksEachFieldAndRefusesATakenName() throws Exception {
        // A member with this name already exists, so only the final check, made at the server,
        // refuses the name.
        member("dave", "x", "1");
        egistActivity reg = registerScreen();
        int n = toasts();
        // Each click stops at the first failing field, in this order: name, matching passwords,
        // sex, agreement, then the name the server reports as taken.
        click(reg, R.id.finish);
        assertEquals("请输入用户名", nextToast(n));
        fill(reg, "dave", "a", "b");
        n = toasts();
        click(reg, R.id.finish);
        assertEquals("两次密码输入有误，请重新输入", nextToast(n));
        fill(reg, "dave", "a", "a");
        n = toasts();
        click(reg, R.id.finish);
        assertEquals("请选择性别", nextToast(n));
        click(reg, R.id.nanLin);
        n = toasts();
        click(reg, R.id.finish);
        assertEquals("请同意用户使用协议", nextToast(n));
        click(reg, R.id.xieyis);
        n = toasts();
        click(reg, R.id.finish);
        assertEquals("用户名已存在", nextToast(n));
        // The refused registration adds no row, so only the seeded member is stored.
        assertEquals(1, backend.table("member").size());
        click(reg, R.id.back);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void resetPasswordWithTheMailedCode() throws Exception {
        Map<String, Object> m = member("erin", "old", "2");
        m.put("email", "erin@example.com");
        LoginActivity login = launch(LoginActivity.class);
        logIn(login, "erin", "old");
        MainActivity main = follow(MainActivity.class);
        click(main, R.id.changePassword);
        ChangePasswordActivity cp = follow(ChangePasswordActivity.class);

        int n = toasts();
        click(cp, R.id.getCode);
        assertEquals("请输入邮箱", nextToast(n));
        type(cp, R.id.inputEmail, "erin@example.com");
        n = toasts();
        click(cp, R.id.getCode);
        assertEquals("验证码已发送到您的邮箱", nextToast(n));
        String mail = backend.log.stream().filter(l -> l.startsWith("mail to erin@example.com")).findFirst().get();
        // The mail's log line is taken to end with the 6-character code.
        String code = mail.substring(mail.length() - 6);

        n = toasts();
        click(cp, R.id.click);
        assertEquals("请输入验证码", nextToast(n));
        type(cp, R.id.code, code);
        type(cp, R.id.newPassword, "new1");
        // The two new passwords differ, so the change is refused with a mismatch message; retyping
        // the confirmation lets it succeed.
        type(cp, R.id.twoNewPassword, "new2");
        n = toasts();
        click(cp, R.id.click);
        assertEquals("两次输入密码不匹配，请重新输入", nextToast(n));
        type(cp, R.id.twoNewPassword, "new1");
        n = toasts();
        click(cp, R.id.click);
        assertEquals("密码修改成功", nextToast(n));

        LoginActivity again = launch(LoginActivity.class);
        n = toasts();
        logIn(again, "erin", "old");
        // nextToast(n + 1) waits for at least two toasts after n and reads the newest, which must
        // refuse the old password.
        assertEquals("用户名或密码错误", nextToast(n + 1));
        logIn(again, "erin", "new1");
        follow(MainActivity.class);
        // forgot password is reached from the login screen too
        click(again, R.id.forget);
        ChangePasswordActivity forgot = follow(ChangePasswordActivity.class);
        click(forgot, R.id.back);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void profileAfterThirdPartySignInStaysWhenTheUpdateFails() throws Exception {
        Map<String, Object> m = member("hank", "pw", "1");
        EditUserActivity e = launch(EditUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserActivity.class).putExtra("id", (String) m.get("id")));
        click(e, R.id.schools);
        ChangeSchoolActivity pick = follow(ChangeSchoolActivity.class);
        click(pick, R.id.back);
        assertTrue(pick.isFinishing());
        // The picker is left with back, so the school is delivered by hand as schoolName and
        // schoolId extras.
        shadowOf(e).receiveResult(new Intent(e, ChangeSchoolActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("schoolName", "复旦大学").putExtra("schoolId", "3"));
        type(e, R.id.yonghuming, "Hank");
        type(e, R.id.ruxuetime, "2016");
        click(e, R.id.nanLin);
        click(e, R.id.xieyis);
        int n = toasts();
        click(e, R.id.finish);
        // no session at the server: the update is refused, and the screen stays
        assertEquals("请先登录", nextToast(n));
        // settle lets 300 ms of real time pass while idling the looper, so a late screen start
        // would still be caught by the checks below.
        settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!e.isFinishing());
    }
}
