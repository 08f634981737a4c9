package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.activity.huzhu.AddHuZhuActivity;
import com.oblalio.hischoolactivity.activity.huzhu.HuZhuActivity;
import com.oblalio.hischoolactivity.activity.huzhu.HuZhuDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.AccountApi;

public class HuZhuYiLuTest extends AppTestBase {

    private Map<String, Object> logIn(String name, String schoolId) throws Exception {
        Map<String, Object> m = member(name, "pw", schoolId);
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.username, name);
        type(a, R.id.password, "pw");
        click(a, R.id.login);
        follow(MainActivity.class);
        return m;
    }

    /** A mutual-help post as the stand-in stores one. */
    private Map<String, Object> help(String title, int type, Map<String, Object> author, String date, String images) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", backend.newId());
        row.put("title", title);
        row.put("content", title + " text");
        row.put("type", type);
        row.put("images", images);
        row.put("publishTime", date);
        row.put("author", AccountApi.shown(author));
        row.put("school", author.get("school"));
        backend.table("mutualHelp").add(row);
        return row;
    }

    /** The section, opened as the home grid does; returns its fragment. */
    private static Fragment open(Class<? extends FragmentActivity> cls, String title) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("titleName", title);
        FragmentActivity a = launch(cls, i);
        assertEquals(title, text(a, R.id.title));
        return a.getSupportFragmentManager().findFragmentById(R.id.center_layout);
    }

    private static Fragment detail(Class<? extends FragmentActivity> cls) {
        return follow(cls).getSupportFragmentManager().findFragmentById(R.id.center_layout);
    }

    private static ListView list(Fragment f) {
        ListView list = f.getView().findViewById(R.id.list);
        idleUntil("list", () -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> shownRows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            out.add(shown(row(list, i), id));
        }
        return out;
    }

    private static void waitFor(ListView list, String first, int rows) {
        idleUntil(first, () -> list.getAdapter().getCount() - 1 == rows && shownRows(list, R.id.title).get(0).equals(first));
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Pulls the list up at its last row: the next page. */
    private static void pullUp(Fragment f, ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        later(100);
        View swipe = f.getView().findViewById(R.id.swipe_container);
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0));
        later(1000);
    }

    private static void refresh(Fragment f) {
        ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        later(1000);
    }

    @Test
    public void helpListsByCategorySearchesMySchoolRefreshesAndPages() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        for (int i = 1; i <= 11; i++) {
            help("q" + i, 1, i % 2 == 0 ? me : ben, "2016-10-" + (10 + i), "");
        }
        help("bike", 3, ben, "2016-09-01", "/upload/bike.png");
        Fragment f = open(HuZhuActivity.class, "同学互助");
        ListView list = list(f);
        waitFor(list, "q11", 10);
        assertEquals("你问我答", shown(row(list, 1), R.id.clicked));
        pullUp(f, list);
        waitFor(list, "q11", 11);
        // a category after paging starts again at its first page
        View head = row(list, 0);
        tap(head.findViewById(R.id.wpjh));
        waitFor(list, "bike", 1);
        assertEquals("物品交换 ben  清华大学", shown(row(list, 1), R.id.clicked) + " " + shown(row(list, 1), R.id.name));

        int n = toasts();
        tap(head.findViewById(R.id.search));
        assertEquals("请输入您要搜索的内容", nextToast(n));
        tap(head.findViewById(R.id.nwwd));
        waitFor(list, "q11", 10);
        ((TextView) head.findViewById(R.id.searchText)).setText("q1");
        tap(head.findViewById(R.id.search));
        waitFor(list, "q11", 3);
        tap(head.findViewById(R.id.lookMe));
        waitFor(list, "q10", 1);
        refresh(f);
        waitFor(list, "q11", 10);

        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(backend.table("mutualHelp").get(9).get("id") + " 16", next.getStringExtra("messageId") + " " + next.getStringExtra("columnId"));
        follow(HuZhuDetailActivity.class);
    }

    private static String send(Fragment f, String comment) {
        ((TextView) f.getView().findViewById(R.id.contents)).setText(comment);
        int n = toasts();
        tap(f.getView().findViewById(R.id.push));
        return nextToast(n);
    }

    /** Collects twice, reports, shares; returns the report's stored column. */
    private String collectShareReport(Fragment f) {
        int n = toasts();
        tap(f.getView().findViewById(R.id.collection));
        assertEquals("收藏成功", nextToast(n));
        tap(f.getView().findViewById(R.id.collection));
        assertEquals("请不要重复收藏", nextToast(n + 1));
        tap(f.getView().findViewById(R.id.share));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        tap(f.getView().findViewById(R.id.report));
        JUBaoActivity report = follow(JUBaoActivity.class);
        type(report, R.id.content, "spam");
        click(report, R.id.submit);
        idleUntil("report", () -> backend.table("report").size() == 1);
        return (String) backend.table("report").get(0).get("columnId");
    }

    private static Intent chat(View name) {
        tap(name);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivityMy.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    @Test
    public void helpDetailShowsPicturesTakesCommentsCollectsReportsAndOpensChat() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        Map<String, Object> item = help("lost key", 1, ben, "2016-10-02", "/upload/a.png,/upload/b.png");
        ListView list = list(open(HuZhuActivity.class, "同学互助"));
        waitFor(list, "lost key", 1);
        shadowOf(list).performItemClick(1);
        Fragment f = detail(HuZhuDetailActivity.class);
        assertEquals("同学互助", text(f.getActivity(), R.id.title));
        View head = row(list(f), 0);
        idleUntil("item", () -> shown(head, R.id.titless).length() > 0);
        assertEquals("lost key ben 2016-10-02 lost key text", shown(head, R.id.titless) + " " + shown(head, R.id.name) + " "
                + shown(head, R.id.time) + " " + shown(head, R.id.content));
        ViewPager pictures = (ViewPager) f.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
        assertEquals(4, pictures.getAdapter().getCount());

        assertEquals("发布成功", send(f, "try the office"));
        ListView comments = list(f);
        idleUntil("comment", () -> comments.getAdapter().getCount() == 2);
        assertEquals("try the office amy", shown(row(comments, 1), R.id.content) + " " + shown(row(comments, 1), R.id.name));
        assertEquals("16", collectShareReport(f));
        Map<String, Object> kept = backend.table("collection").get(0);
        assertEquals(item.get("id") + " mutualHelp lost key", kept.get("infoId") + " " + kept.get("module") + " " + kept.get("title"));
        Intent chat = chat(head.findViewById(R.id.name));
        assertEquals(ben.get("id") + " 清华大学 " + me.get("id"), chat.getStringExtra("tagname") + " "
                + chat.getStringExtra("school") + " " + chat.getStringExtra("Mytagname"));
        click(f.getActivity(), R.id.back);
        assertTrue(f.getActivity().isFinishing());
        again(list, HuZhuDetailActivity.class);
    }

    /** Opens the first row again: it shows as collected and is not collected twice. */
    private static void again(ListView list, Class<? extends FragmentActivity> cls) {
        shadowOf(list).performItemClick(1);
        View mark = detail(cls).getView().findViewById(R.id.collections);
        idleUntil("collected", () -> shadowOf(mark.getBackground()).getCreatedFromResId() == R.mipmap.collectioned);
        int n = toasts();
        tap(((View) mark.getParent()));
        assertEquals("请不要重复收藏", nextToast(n));
    }

    /** Taps the grid's add cell, then this entry of the pop-up; returns what it started for a result. */
    private static Intent choose(Activity a, int entry) {
        GridView grid = a.findViewById(R.id.grideList);
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static Uri media(String name) throws Exception {
        Files.write(new File(NewsTest.Media.dir, name).toPath(), ("bytes of " + name).getBytes());
        return Uri.parse("content://media/external/files/" + name);
    }

    @Test
    public void postHelpInACategoryWithGalleryAndCameraPictures() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        NewsTest.Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(NewsTest.Media.class, "media");
        Fragment f = open(HuZhuActivity.class, "同学互助");
        tap(row(list(f), 0).findViewById(R.id.edit));
        AddHuZhuActivity add = follow(AddHuZhuActivity.class);
        assertEquals("同学互助", text(add, R.id.title));
        int n = toasts();
        click(add, R.id.fabu);
        assertEquals("请填写内容", nextToast(n));
        type(add, R.id.content, "who has a pump?");
        click(add, R.id.fabu);
        assertEquals("请填写标题", nextToast(n + 1));
        type(add, R.id.biaoti, "pump");
        click(add, R.id.zhaorenpaotui);
        shadowOf(add).receiveResult(choose(add, R.id.choosepic), Activity.RESULT_OK, new Intent().setData(media("g.png")));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent shot = new Intent().setData(media("c.jpg")).putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(add).receiveResult(choose(add, R.id.takepic), Activity.RESULT_OK, shot);
        GridView grid = add.findViewById(R.id.grideList);
        idleUntil("uploads", () -> grid.getAdapter().getCount() == 3);
        click(add, R.id.fabu);
        idleUntil("sent", add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> stored = backend.table("mutualHelp").get(0);
        assertEquals("pump 2 amy 北京大学", stored.get("title") + " " + stored.get("type") + " "
                + ((Map<?, ?>) stored.get("author")).get("username") + " " + ((Map<?, ?>) stored.get("school")).get("name"));
        String[] files = ((String) stored.get("images")).split(",");
        assertEquals("bytes of g.png", new String(backend.uploads.get(files[0])));
        assertEquals("bytes of c.jpg", new String(backend.uploads.get(files[1])));
        tap(row(list(f), 0).findViewById(R.id.zrpt));
        waitFor(list(f), "pump", 1);
    }
}
