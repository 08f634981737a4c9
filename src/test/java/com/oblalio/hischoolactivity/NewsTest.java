package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoSchool;
import com.oblalio.hischoolactivity.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.AccountApi;

public class NewsTest extends AppTestBase {

    /** Logs a new member of this school in through the login screen. */
    private Map<String, Object> logIn(String name, String schoolId) throws Exception {
        Map<String, Object> m = member(name, "pw", schoolId);
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.username, name);
        type(a, R.id.password, "pw");
        click(a, R.id.login);
        follow(MainActivity.class);
        return m;
    }

    /** An item as the stand-in stores a posted one. */
    private Map<String, Object> item(String table, String title, Map<String, Object> author, String schoolId, int clicked,
                                     String date, String images) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", backend.newId());
        row.put("title", title);
        row.put("content", title + "的正文");
        row.put("audited", 0);
        row.put("author", AccountApi.shown(author));
        row.put("publishTime", date);
        row.put("school", AccountApi.school(backend, schoolId));
        row.put(table.equals("notice") ? "affix" : "images", images);
        row.put("clicked", clicked);
        backend.table(table).add(row);
        return row;
    }

    private BaoLiaoSchool openSection() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaoLiaoSchool.class);
        i.putExtra("coiumnID", "1");
        i.putExtra("titleName", "校园爆料");
        return launch(BaoLiaoSchool.class, i);
    }

    private static Fragment tab(BaoLiaoSchool a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.tab_contents);
    }

    /** The tab's list once it has loaded rows. */
    private static ListView list(Fragment f) {
        ListView list = f.getView().findViewById(R.id.list);
        idleUntil("list", () -> list.getAdapter() != null);
        return list;
    }

    private static View header(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /** The titles the list's rows show. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter ad = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < ad.getCount(); i++) {
            out.add(((TextView) ad.getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    private static void waitFor(ListView list, String firstTitle, int rows) {
        idleUntil(firstTitle, () -> list.getAdapter() != null && list.getAdapter().getCount() - 1 == rows
                && titles(list).get(0).equals(firstTitle));
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void gesture(View target, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void sectionListsSearchesFiltersSortsRefreshesAndPages() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> other = member("ben", "pw", "2");
        for (int i = 1; i <= 11; i++) {
            item("news", "新闻" + i, i % 2 == 0 ? me : other, i % 2 == 0 ? "1" : "2", i == 3 ? 50 : i, "2016-10-" + (10 + i), "/upload/n" + i + ".png");
        }
        item("hotArgument", "话题旧", other, "2", 9, "2016-09-01", "");
        item("hotArgument", "话题新", me, "1", 1, "2016-09-02", "");
        item("notice", "公告甲", other, "2", 0, "2016-08-02", "");
        item("notice", "公告乙", me, "1", 0, "2016-08-01", "");

        BaoLiaoSchool a = openSection();
        assertEquals("校园爆料", text(a, R.id.title));
        ListView news = list(tab(a));
        assertEquals("校园新闻", text(a, R.id.news));
        assertEquals("热点话题", text(a, R.id.hot));
        assertEquals("校园公告", text(a, R.id.call));
        waitFor(news, "新闻11", 10);
        View head = header(news);
        // the two most clicked items on the top cards
        assertEquals("新闻3", ((TextView) head.findViewById(R.id.leftGood)).getText().toString());
        assertEquals("50", ((TextView) head.findViewById(R.id.leftClick)).getText().toString());
        assertEquals("新闻11", ((TextView) head.findViewById(R.id.rightGood)).getText().toString());

        // pull up at the last row: the next page
        news.setSelection(news.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        gesture(a.findViewById(R.id.swipe_container), 400, 300);
        waitFor(news, "新闻11", 11);
        assertEquals("新闻1", titles(news).get(10));

        int n = toasts();
        tap(head.findViewById(R.id.search));
        assertEquals("请输入您要搜索的内容", nextToast(n));
        ((TextView) head.findViewById(R.id.searchText)).setText("新闻1");
        tap(head.findViewById(R.id.search));
        waitFor(news, "新闻11", 3);
        assertEquals("[新闻11, 新闻10, 新闻1]", titles(news).toString());
        tap(head.findViewById(R.id.lookMe));
        waitFor(news, "新闻10", 5);

        // pull down (the layout's refresh listener): everything again
        ((SwipeRefreshLayout.OnRefreshListener) tab(a)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(news, "新闻11", 10);

        click(a, R.id.hot);
        ListView hot = list(tab(a));
        waitFor(hot, "话题新", 2);
        tap(header(hot).findViewById(R.id.hotNum));
        waitFor(hot, "话题旧", 2);

        click(a, R.id.call);
        ListView call = list(tab(a));
        View callHead = header(call);
        assertEquals("时间顺序", ((TextView) callHead.findViewById(R.id.hotNum)).getText().toString());
        waitFor(call, "公告乙", 2);
        tap(callHead.findViewById(R.id.hotNum));
        waitFor(call, "公告甲", 2);
    }
}
