package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.oblalio.hischoolactivity.activity.BaoLiao.AddBaoLiaoNewInputActivity;
import com.oblalio.hischoolactivity.activity.BaoLiao.AddGongGaoActivity;
import com.oblalio.hischoolactivity.activity.BaoLiao.AddReDianActivity;
import com.oblalio.hischoolactivity.activity.GetVideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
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
import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoCallDetailActivity;
import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoHotDetailActivity;
import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoNewDetailActivity;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.api.Api;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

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
        BaoLiaoSchool a = launch(BaoLiaoSchool.class, i);
        idleUntil("the news tab", () -> tab(a) != null);
        return a;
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

    /** Opens row i of a tab's list and the detail screen it starts. */
    private static <T extends android.app.Activity> Fragment open(ListView list, int row, Class<T> cls) {
        shadowOf(list).performItemClick(row + 1);
        T d = follow(cls);
        return ((android.support.v4.app.FragmentActivity) d).getSupportFragmentManager().findFragmentById(R.id.center_layout);
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The detail's header once its item has loaded. */
    private static View detailHeader(Fragment f) {
        ListView list = list(f);
        View head = header(list);
        idleUntil("item", () -> shown(head, R.id.titless).length() > 0);
        return head;
    }

    private static String send(Fragment f, String comment) {
        ((TextView) f.getView().findViewById(R.id.contents)).setText(comment);
        int n = toasts();
        tap(f.getView().findViewById(R.id.push));
        return nextToast(n);
    }

    @Test
    public void newsDetailShowsMediaTakesCommentsCollectsReportsAndOpensChat() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        Map<String, Object> news = item("news", "新闻甲", ben, "2", 5, "2016-10-02", "/upload/p.png,/upload/v.mp4");
        item("news", "新闻乙", ben, "2", 1, "2016-10-01", "");
        ListView list = list(tab(openSection()));
        waitFor(list, "新闻甲", 2);
        Fragment f = open(list, 0, BaoLiaoNewDetailActivity.class);
        assertEquals("校园新闻", text(f.getActivity(), R.id.title));
        View head = detailHeader(f);
        assertEquals("新闻甲", shown(head, R.id.titless));
        assertEquals("ben", shown(head, R.id.name));
        assertEquals("2016-10-02", shown(head, R.id.time));
        assertEquals("新闻甲的正文", shown(head, R.id.content));
        ListView media = head.findViewById(R.id.list);
        assertEquals(2, media.getAdapter().getCount());
        assertTrue(media.getAdapter().getView(0, null, media).findViewById(R.id.image) != null);
        JCVideoPlayerStandard video = media.getAdapter().getView(1, null, media).findViewById(R.id.videoplayer);
        assertEquals(Api.Server + "/upload/v.mp4", video.getUrl());

        assertEquals("发布成功", send(f, "说得好"));
        ListView comments = list(f);
        idleUntil("comment", () -> comments.getAdapter().getCount() == 2);
        View row = comments.getAdapter().getView(1, null, comments);
        assertEquals("说得好", shown(row, R.id.content));
        assertEquals("amy", shown(row, R.id.name));
        assertEquals("北京大学", shown(row, R.id.school));

        int n = toasts();
        tap(f.getView().findViewById(R.id.collection));
        assertEquals("收藏成功", nextToast(n));
        tap(f.getView().findViewById(R.id.collection));
        assertEquals("请不要重复收藏", nextToast(n + 1));
        assertEquals(news.get("id"), backend.table("collection").get(0).get("infoId"));

        tap(f.getView().findViewById(R.id.report));
        JUBaoActivity report = follow(JUBaoActivity.class);
        n = toasts();
        click(report, R.id.submit);
        assertEquals("请填写举报原因", nextToast(n));
        type(report, R.id.content, "内容不实");
        click(report, R.id.submit);
        assertEquals("提交成功，感谢您的反馈", nextToast(n + 1));
        assertTrue(report.isFinishing());
        Map<String, Object> stored = backend.table("report").get(0);
        assertEquals(news.get("id"), stored.get("messageId"));
        assertEquals("3", stored.get("columnId"));
        assertEquals("内容不实", stored.get("content"));

        tap(head.findViewById(R.id.name));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivityMy.class.getName(), chat.getComponent().getClassName());
        assertEquals(ben.get("id"), chat.getStringExtra("tagname"));
        assertEquals("清华大学", chat.getStringExtra("school"));
        assertEquals(me.get("id"), chat.getStringExtra("Mytagname"));

        // an item without pictures opens too
        f.getActivity().finish();
        assertEquals("新闻乙", shown(detailHeader(open(list, 1, BaoLiaoNewDetailActivity.class)), R.id.titless));
    }

    @Test
    public void hotTopicVotesSideWithCommentsNoticeShowsAffixAndBannerOpensItsLink() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> hot = item("hotArgument", "该不该", me, "1", 0, "2016-09-02", "/upload/h.mp4");
        item("notice", "停水通知", me, "1", 0, "2016-08-01", "/upload/a.png,/upload/b.png");
        BaoLiaoSchool a = openSection();
        list(tab(a));
        click(a, R.id.hot);
        ListView list = list(tab(a));
        waitFor(list, "该不该", 1);

        // the banner of the hot topics' column opens its link
        Fragment banner = tab(a).getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        android.view.ViewGroup pager = (android.view.ViewGroup) banner.getView();
        idleUntil("banner", () -> pager.getChildCount() > 0);
        assertEquals("热点讨论周", shown(pager.getChildAt(0), R.id.name));
        tap(pager.getChildAt(0));
        assertEquals("http://203.0.113.10/ad/hot", follow(WebViewActivity.class).getIntent().getStringExtra("URL"));

        Fragment f = open(list, 0, BaoLiaoHotDetailActivity.class);
        View head = detailHeader(f);
        assertEquals("该不该", shown(head, R.id.titless));
        ListView media = head.findViewById(R.id.list);
        JCVideoPlayerStandard video = media.getAdapter().getView(0, null, media).findViewById(R.id.videoplayer);
        assertEquals(Api.Server + "/upload/h.mp4", video.getUrl());

        tap(f.getView().findViewById(R.id.fanduiLin));
        assertEquals("已反对", shown(f.getView(), R.id.textFanDui));
        assertEquals("发布成功", send(f, "反对"));
        tap(f.getView().findViewById(R.id.zanLin));
        assertEquals("已赞成", shown(f.getView(), R.id.textZan));
        assertEquals("发布成功", send(f, "赞成"));
        ListView comments = list(f);
        idleUntil("comments", () -> comments.getAdapter().getCount() == 3);
        assertEquals("反对", shown(comments.getAdapter().getView(1, null, comments), R.id.fanContent));
        assertEquals("赞成", shown(comments.getAdapter().getView(2, null, comments), R.id.zhengContent));
        Map<String, Object> vote = backend.table("click").get(0);
        assertEquals(hot.get("id"), vote.get("messageId"));
        assertEquals("2", vote.get("clickType"));
        assertEquals(me.get("id"), vote.get("memberUserId"));

        f.getActivity().finish();
        click(a, R.id.call);
        ListView calls = list(tab(a));
        waitFor(calls, "停水通知", 1);
        shadowOf(calls).performItemClick(1);
        BaoLiaoCallDetailActivity notice = follow(BaoLiaoCallDetailActivity.class);
        idleUntil("notice", () -> text(notice, R.id.titless).length() > 0);
        assertEquals("amy", text(notice, R.id.name));
        assertEquals("停水通知的正文", text(notice, R.id.content));
        Fragment affix = notice.getSupportFragmentManager().findFragmentById(R.id.center_layout)
                .getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        assertTrue(((CycleViewPager) affix).isCycle());
        assertEquals(4, ((android.support.v4.view.ViewPager) affix.getView()).getAdapter().getCount());
    }

    /** The media provider: a content Uri's last segment names a file in this folder. */
    public static class Media extends ContentProvider {
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{new File(dir, uri.getLastPathSegment()).getPath()});
            return c;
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

    /** A file the media provider knows, and its content Uri. */
    private static Uri media(String name) throws Exception {
        Files.write(new File(Media.dir, name).toPath(), ("bytes of " + name).getBytes());
        return Uri.parse("content://media/external/files/" + name);
    }

    /** Taps the grid's add cell, then this entry of the pop-up; returns what it started for a result. */
    private static ShadowActivity.IntentForResult choose(Activity a, int entry) {
        GridView grid = a.findViewById(R.id.grideList);
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Fills a posting screen, attaches what the other apps hand back and sends it. */
    private String post(Activity a, String title, int uploads) {
        type(a, R.id.biaoti, title);
        type(a, R.id.content, title + "的正文");
        GridView grid = a.findViewById(R.id.grideList);
        idleUntil("uploads", () -> grid.getAdapter().getCount() == uploads + 1);
        click(a, R.id.fabu);
        idleUntil("sent", a::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    private Fragment edit(BaoLiaoSchool a, int tab) {
        click(a, tab);
        tap(header(list(tab(a))).findViewById(R.id.edit));
        return tab(a);
    }

    @Test
    public void postNewsHotTopicAndNoticeWithPhotosAndVideos() throws Exception {
        logIn("amy", "1");
        Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, "media");
        BaoLiaoSchool a = openSection();
        Fragment newsTab = edit(a, R.id.news);
        AddBaoLiaoNewInputActivity add = follow(AddBaoLiaoNewInputActivity.class);
        assertEquals("校园新闻", text(add, R.id.title));
        int n = toasts();
        click(add, R.id.fabu);
        assertEquals("请填写标题", nextToast(n));
        type(add, R.id.biaoti, "长".repeat(101));
        click(add, R.id.fabu);
        assertEquals("请填写100字以内标题", nextToast(n + 1));
        type(add, R.id.biaoti, "运动会");
        click(add, R.id.fabu);
        assertEquals("请填写正文", nextToast(n + 2));
        // a photo from the gallery
        ShadowActivity.IntentForResult pick = choose(add, R.id.chooseImaeg);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media("p.png")));
        // a video from the recorder
        GetVideoActivity rec = launch(GetVideoActivity.class, choose(add, R.id.takepic).intent);
        Intent capture = shadowOf(rec).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        shadowOf(rec).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(media("rec.mp4")));
        assertTrue(rec.isFinishing());
        shadowOf(add).receiveResult(new Intent(add, GetVideoActivity.class), Activity.RESULT_OK, shadowOf(rec).getResultIntent());
        assertEquals("发布成功", post(add, "运动会", 2));
        String[] files = ((String) backend.table("news").get(0).get("images")).split(",");
        assertEquals("bytes of p.png", new String(backend.uploads.get(files[0])));
        assertEquals("bytes of rec.mp4", new String(backend.uploads.get(files[1])));
        assertTrue(backend.uploads.containsKey(files[1].substring(0, files[1].length() - 4) + "1.jpg"));
        ((SwipeRefreshLayout.OnRefreshListener) newsTab).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(list(newsTab), "运动会", 1);

        // a hot topic with a video from the gallery
        edit(a, R.id.hot);
        AddReDianActivity hot = follow(AddReDianActivity.class);
        pick = choose(hot, R.id.choosepic);
        assertEquals("video/*", pick.intent.getType());
        shadowOf(hot).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media("clip.mp4")));
        assertEquals("发布成功", post(hot, "食堂涨价", 1));
        assertTrue(((String) backend.table("hotArgument").get(0).get("images")).endsWith("clip.mp4"));

        // a notice with a photo from the camera, once a card is in
        edit(a, R.id.call);
        AddGongGaoActivity notice = follow(AddGongGaoActivity.class);
        n = toasts();
        choose(notice, R.id.tokeImage);
        assertEquals("请确认已经插入SD卡", nextToast(n));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick = choose(notice, R.id.tokeImage);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
        Intent shot = new Intent().setData(media("shot.jpg")).putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(notice).receiveResult(pick.intent, Activity.RESULT_OK, shot);
        assertEquals("发布成功", post(notice, "停电通知", 1));
        Map<String, Object> stored = backend.table("notice").get(0);
        assertEquals("bytes of shot.jpg", new String(backend.uploads.get((String) stored.get("affix"))));
        assertEquals("北京大学", ((Map<?, ?>) stored.get("school")).get("name"));
        click(a, R.id.call);
        waitFor(list(tab(a)), "停电通知", 1);
    }
}
