/*
 * Robolectric UI tests for the feedback list, the feedback form and the help screen, each run
 * against an in-process backend whose tables the tests seed and then read back. The feedback tests
 * reach the list through openList, which clicks the experience entry on the main screen, follows
 * the activity it starts and waits for an exact row count. titles turns the list's adapter into
 * title strings, so the tests can compare what is shown. Checks cover toast text, the row stored
 * in the report table, paging by an upward drag, searching, and the refused empty inputs.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.activity.UserExperienceActivity;
import com.oblalio.hischoolactivity.activity.UserHelpActivity;
import com.oblalio.hischoolactivity.activity.UserTiYanActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackTest extends AppTestBase {

    /** The titles the feedback list shows, top to bottom. */
    private static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        // Starting at getHeaderViewsCount skips header rows. The adapter-null test yields an empty
        // list while loading, so idleUntil can poll this before the adapter is set.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            t.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return t;
    }

    private UserExperienceActivity openList(MainActivity main, int rows) {
        click(main, R.id.experience);
        UserExperienceActivity a = follow(UserExperienceActivity.class);
        assertEquals("用户体验反馈", text(a, R.id.title));
        ListView list = a.findViewById(R.id.list);
        // The load is asynchronous, and the condition needs exactly rows titles. A list that keeps
        // showing more rows than that fails the wait just as an empty one does.
        idleUntil("feedback list", () -> titles(list).size() == rows);
        return a;
    }

    /** The main screen, as a member sees it after logging in. */
    private MainActivity home() throws Exception {
        logIn("ivy", "1");
        return launch(MainActivity.class);
    }

    @Test
    public void sentFeedbackShowsInTheList() throws Exception {
        // The returned map holds the member's id, which is later matched against the stored
        // report's memberId.
        Map<String, Object> m = member("frank", "pw", "1");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, "frank");
        type(login, R.id.password, "pw");
        click(login, R.id.login);
        MainActivity main = follow(MainActivity.class);
        UserExperienceActivity list = openList(main, 0);
        click(list, R.id.edit);
        UserTiYanActivity form = follow(UserTiYanActivity.class);
        type(form, R.id.biaoti, "页面卡顿");
        type(form, R.id.content, "打开首页很慢");
        // The count is taken before the click, so nextToast(n) asks for the toast the commit
        // raises and not an earlier one.
        int n = toasts();
        click(form, R.id.commit);
        assertEquals("提交成功，感谢您的反馈", nextToast(n));
        // Index 0 works because the report table was empty before this commit.
        Map<String, Object> stored = backend.table("report").get(0);
        assertEquals("打开首页很慢", stored.get("content"));
        assertEquals(m.get("id"), stored.get("memberId"));

        // Opening the list again from the main screen loads it anew, and it now holds the one
        // report just sent.
        ListView again = openList(main, 1).findViewById(R.id.list);
        // Index 1 skips the header row, the same one that titles skips, so this is the only
        // report's row.
        TextView date = again.getAdapter().getView(1, null, again).findViewById(R.id.date);
        assertEquals(stored.get("createDate"), date.getText().toString());
        assertEquals(Arrays.asList("页面卡顿"), titles(again));
    }

    @Test
    public void loadTheNextPageThenSearch() throws Exception {
        // Twelve reports are dated 2016-05-11 through 2016-05-22, so 反馈12 is newest. Only i=5 gets
        // the title with 闪退, and i=4, 8 and 12 get content with it. The search therefore matches
        // four rows, newest first: 12, 8, 5, 4.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("title", i == 5 ? "登录闪退" : "反馈" + i);
            r.put("content", i % 4 == 0 ? "发帖时闪退" : "内容" + i);
            r.put("createDate", "2016-05-" + (10 + i));
            backend.table("report").add(r);
        }
        // The first page holds 10 of the 12 rows, and 反馈12 is at the top.
        UserExperienceActivity a = openList(home(), 10);
        ListView list = a.findViewById(R.id.list);
        assertEquals("反馈12", titles(list).get(0));

        // pull up at the bottom of the list
        list.setSelection(list.getAdapter().getCount() - 1);
        // Idling lets the selection of the last row take effect before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // DOWN at y=400 and UP at y=200 make a 200 px upward drag on the swipe container while the
        // last row is selected, which asks for the next page.
        a.findViewById(R.id.swipe_container).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        a.findViewById(R.id.swipe_container).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil("next page", () -> titles(list).size() == 12);
        // The second page adds the two oldest reports, so 反馈1, the oldest, ends the list at index
        // 11.
        assertEquals("反馈1", titles(list).get(11));

        type(a, R.id.searchText, "闪退");
        click(a, R.id.search);
        idleUntil("search", () -> titles(list).size() == 4);
        assertEquals(Arrays.asList("反馈12", "反馈8", "登录闪退", "反馈4"), titles(list));
    }

    @Test
    public void emptyTitleContentOrSearchIsRefused() throws Exception {
        // No reports are seeded, so the list is opened with zero rows.
        UserExperienceActivity a = openList(home(), 0);
        int n = toasts();
        click(a, R.id.search);
        assertEquals("请输入您要搜索的内容", nextToast(n));
        click(a, R.id.edit);
        UserTiYanActivity form = follow(UserTiYanActivity.class);
        n = toasts();
        // Only content is typed, so the title check is the one that must fire first.
        type(form, R.id.content, "内容");
        click(form, R.id.commit);
        assertEquals("请输入标题", nextToast(n));
        type(form, R.id.biaoti, "标题");
        // Content made of a single space is refused the same way as empty content.
        type(form, R.id.content, " ");
        n = toasts();
        click(form, R.id.commit);
        assertEquals("请输入反馈内容", nextToast(n));
        // Neither refused commit reached the backend.
        assertTrue(backend.table("report").isEmpty());
        click(form, R.id.back);
        assertTrue(form.isFinishing());
        click(a, R.id.back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpShowsTheEntries() throws Exception {
        MainActivity main = home();
        click(main, R.id.help);
        UserHelpActivity help = follow(UserHelpActivity.class);
        assertEquals("使用帮助", text(help, R.id.title));
        LinearLayout entries = help.findViewById(R.id.helpList);
        // The wait ends when the entry container holds three children, and child 1 is the one
        // checked below.
        idleUntil("help entries", () -> entries.getChildCount() == 3);
        assertEquals("忘记密码怎么办？", ((TextView) entries.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) entries.getChildAt(1).findViewById(R.id.content)).getText().toString().contains("验证码"));
        click(help, R.id.back);
        assertTrue(help.isFinishing());
    }
}
