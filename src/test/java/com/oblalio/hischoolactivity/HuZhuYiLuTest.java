/*
 * Robolectric UI tests for the mutual-help and journey sections. They cover listing by category,
 * search, the own-school filter, refresh and paging. Detail screens are tested for comments,
 * collecting, sharing, reporting, chat and sign-up, and the posting forms for their field checks
 * and picture uploads. Helpers seed the mutualHelp and journey tables and open a section with the
 * same title extra the home grid sends. Lists are driven by direct refresh and load calls or by an
 * upward drag, and waits key on both row count and first title. Several tests make a backend route
 * fail and then restore it, to check that the screens recover or do nothing.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.huzhu.AddHuZhuActivity;
import com.oblalio.hischoolactivity.activity.huzhu.HuZhuActivity;
import com.oblalio.hischoolactivity.activity.huzhu.HuZhuDetailActivity;
import com.oblalio.hischoolactivity.activity.yilu.AddYiLuActivity;
import com.oblalio.hischoolactivity.activity.yilu.YiLuActivity;
import com.oblalio.hischoolactivity.activity.yilu.YiLuDetailActivity;
import com.oblalio.hischoolactivity.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.AccountApi;
import backend.Backend;

public class HuZhuYiLuTest extends AppTestBase {

    /** A mutual-help post as the stand-in stores one. */
    private Map<String, Object> help(String title, int type, Map<String, Object> author, String date, String images) {
        // Each post gets a fresh backend id, and the row is returned so tests can match that id in
        // extras and collections. The school is copied from the author, which is what the
        // own-school filter works from.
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
        // The section shows the titleName extra as its title, which the assertion checks.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("titleName", title);
        FragmentActivity a = launch(cls, i);
        assertEquals(title, text(a, R.id.title));
        return a.getSupportFragmentManager().findFragmentById(R.id.center_layout);
    }

    private static Fragment detail(Class<? extends FragmentActivity> cls) {
        // Each section activity keeps its content in a fragment in center_layout, and the tests
        // work through that fragment.
        return follow(cls).getSupportFragmentManager().findFragmentById(R.id.center_layout);
    }

    private static ListView list(Fragment f) {
        ListView list = f.getView().findViewById(R.id.list);
        // The adapter is set only after the fragment's first load, so callers wait for it before
        // reading rows.
        idleUntil("list", () -> list.getAdapter() != null);
        return list;
    }

    private static void waitFor(ListView list, String first, int rows) {
        waitFor(list, R.id.title, first, rows);
    }

    private static void waitFor(ListView list, int id, String first, int rows) {
        // One is subtracted for the header row at position 0, so for rows=10 the adapter count
        // must be 11. Checking the first title as well stops an older list with the same count
        // from passing.
        idleUntil(first, () -> list.getAdapter().getCount() - 1 == rows && shown(row(list, 1), id).equals(first));
    }

    private static String shownAll(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // Every value is followed by a bar, so two ids give "a|b|" and an empty value still
            // leaves its bar in place.
            out.append(shown(root, id)).append('|');
        }
        return out.toString();
    }

    /** Pulls the list up at its last row: the next page. */
    private static void pullUp(Fragment f, ListView list) {
        // Selecting the last row and idling 100 ms puts the list at its bottom before the drag.
        list.setSelection(list.getAdapter().getCount() - 1);
        later(100);
        View swipe = f.getView().findViewById(R.id.swipe_container);
        // DOWN at y=400 and UP at y=300 make a 100 px upward drag, and later(1000) then gives the
        // next-page load time to finish.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0));
        later(1000);
    }

    private static void refresh(Fragment f) {
        ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        // onRefresh is called on the fragment directly rather than by a gesture, then the test
        // idles a second for the reload.
        later(1000);
    }

    @Test
    public void helpListsByCategorySearchesMySchoolRefreshesAndPages() throws Exception {
        // amy is created with school "1" and ben with "2". The test asserts 北京大学 for amy's school
        // and 清华大学 for ben's.
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        // Eleven type-1 posts go in, with even i by me and odd i by ben. Their dates run from
        // 2016-10-11 to 2016-10-21, so q11 is newest. The type-3 post stays out of the default
        // list.
        for (int i = 1; i <= 11; i++) {
            help("q" + i, 1, i % 2 == 0 ? me : ben, "2016-10-" + (10 + i), "");
        }
        help("bike", 3, ben, "2016-09-01", "/upload/bike.png");
        Fragment f = open(HuZhuActivity.class, "同学互助");
        ListView list = list(f);
        waitFor(list, "q11", 10);
        assertEquals("你问我答", shown(row(list, 1), R.id.clicked));
        // The second page adds q1, so the type-1 list holds 11 rows.
        pullUp(f, list);
        waitFor(list, "q11", 11);
        // a category after paging starts again at its first page
        View head = row(list, 0);
        // Choosing another category reloads from its first page, and only the type-3 post matches.
        tap(head.findViewById(R.id.wpjh));
        waitFor(list, "bike", 1);
        assertEquals("物品交换|ben  清华大学|", shownAll(row(list, 1), R.id.clicked, R.id.name));

        int n = toasts();
        // The search box is empty, so the search is refused with a toast and the list is left as
        // it was.
        tap(head.findViewById(R.id.search));
        assertEquals("请输入您要搜索的内容", nextToast(n));
        tap(head.findViewById(R.id.nwwd));
        waitFor(list, "q11", 10);
        ((TextView) head.findViewById(R.id.searchText)).setText("q1");
        // "q1" matches q1, q10 and q11, so three rows show with q11 first.
        tap(head.findViewById(R.id.search));
        waitFor(list, "q11", 3);
        // The search text stays in force under the own-school filter. Of q1, q10 and q11, only q10
        // is by amy (even i), so one row remains.
        tap(head.findViewById(R.id.lookMe));
        waitFor(list, "q10", 1);
        // A refresh drops both the search and the filter, bringing back the first page of 10.
        refresh(f);
        waitFor(list, "q11", 10);

        // Position 2 is the second data row, q10. q10 was the tenth post seeded, so it sits at
        // index 9 of mutualHelp.
        shadowOf(list).performItemClick(2);
        // peek leaves the intent queued so that follow can still start the detail activity below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(backend.table("mutualHelp").get(9).get("id") + " 16", next.getStringExtra("messageId") + " " + next.getStringExtra("columnId"));
        follow(HuZhuDetailActivity.class);
    }

    /** Collects twice, reports, shares; returns the report's stored column. */
    private String collectShareReport(Fragment f) {
        int n = toasts();
        tap(f.getView().findViewById(R.id.collection));
        // The first tap stores the collection, and the second is refused, with its toast coming
        // right after the first.
        assertEquals("收藏成功", nextToast(n));
        tap(f.getView().findViewById(R.id.collection));
        assertEquals("请不要重复收藏", nextToast(n + 1));
        tap(f.getView().findViewById(R.id.share));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing starts a chooser intent rather than a particular app.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        tap(f.getView().findViewById(R.id.report));
        JUBaoActivity report = follow(JUBaoActivity.class);
        type(report, R.id.content, "spam");
        click(report, R.id.submit);
        // The report is sent asynchronously, so the test waits for the stored row before reading
        // its columnId.
        idleUntil("report", () -> backend.table("report").size() == 1);
        return (String) backend.table("report").get(0).get("columnId");
    }

    private static Intent chat(View name) {
        tap(name);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping an author's name starts ChatActivityMy, and the intent is returned so callers
        // can check its extras.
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
        assertEquals("lost key|ben|2016-10-02|lost key text|", shownAll(head, R.id.titless, R.id.name, R.id.time, R.id.content));
        ViewPager pictures = (ViewPager) f.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
        // Two pictures give four pages: each picture plus a wrap-around copy at either end.
        assertEquals(4, pictures.getAdapter().getCount());

        assertEquals("发布成功", send(f, "try the office"));
        ListView comments = list(f);
        // A count of 2 is the header plus the one new comment.
        idleUntil("comment", () -> comments.getAdapter().getCount() == 2);
        assertEquals("try the office|amy|", shownAll(row(comments, 1), R.id.content, R.id.name));
        // Mutual-help reports are stored under column 16, the same columnId the list passes to its
        // detail.
        assertEquals("16", collectShareReport(f));
        Map<String, Object> kept = backend.table("collection").get(0);
        assertEquals(item.get("id") + " mutualHelp lost key", kept.get("infoId") + " " + kept.get("module") + " " + kept.get("title"));
        Intent chat = chat(head.findViewById(R.id.name));
        // tagname carries the author's id and school the author's school, while Mytagname carries
        // the logged-in member's id.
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
        // The collect icon's drawable turns to the collected one once the detail has loaded. The
        // tap below then goes to the icon's parent, which is what handles collecting.
        idleUntil("collected", () -> shadowOf(mark.getBackground()).getCreatedFromResId() == R.mipmap.collectioned);
        int n = toasts();
        tap(((View) mark.getParent()));
        assertEquals("请不要重复收藏", nextToast(n));
    }

    @Test
    public void postHelpInACategoryWithGalleryAndCameraPictures() throws Exception {
        logIn("amy", "1");
        // Media serves picked files from this temporary directory under the "media" authority.
        Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, "media");
        Fragment f = open(HuZhuActivity.class, "同学互助");
        tap(row(list(f), 0).findViewById(R.id.edit));
        AddHuZhuActivity add = follow(AddHuZhuActivity.class);
        assertEquals("同学互助", text(add, R.id.title));
        int n = toasts();
        // Content is checked before title, so the empty form names the content first.
        click(add, R.id.fabu);
        assertEquals("请填写内容", nextToast(n));
        type(add, R.id.content, "who has a pump?");
        click(add, R.id.fabu);
        assertEquals("请填写标题", nextToast(n + 1));
        type(add, R.id.biaoti, "pump");
        // This button picks the post's category, which is stored below as type 2.
        click(add, R.id.zhaorenpaotui);
        shadowOf(add).receiveResult(choose(add, R.id.choosepic).intent, Activity.RESULT_OK, new Intent().setData(media("g.png")));
        GridView grid = add.findViewById(R.id.grideList);
        // Each successful upload adds one cell to the picture grid, so one picture brings it to 2.
        idleUntil("first upload", () -> grid.getAdapter().getCount() == 2);
        // The camera path is followed only when external storage reports itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera result carries a small bitmap in the "data" extra, along with the picked
        // file's uri.
        Intent shot = new Intent().setData(media("c.jpg")).putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(add).receiveResult(choose(add, R.id.takepic).intent, Activity.RESULT_OK, shot);
        idleUntil("uploads", () -> grid.getAdapter().getCount() == 3);
        click(add, R.id.fabu);
        idleUntil("sent", add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> stored = backend.table("mutualHelp").get(0);
        assertEquals("pump 2 amy 北京大学", stored.get("title") + " " + stored.get("type") + " "
                + ((Map<?, ?>) stored.get("author")).get("username") + " " + ((Map<?, ?>) stored.get("school")).get("name"));
        // Uploaded file names are joined with commas in the order they were picked, gallery first
        // and camera second.
        String[] files = ((String) stored.get("images")).split(",");
        assertEquals("bytes of g.png", new String(backend.uploads.get(files[0])));
        assertEquals("bytes of c.jpg", new String(backend.uploads.get(files[1])));
        // The category chosen on the form is the one the list shows the new post under.
        tap(row(list(f), 0).findViewById(R.id.zrpt));
        waitFor(list(f), "pump", 1);
    }

    @Test
    public void helpNextPageAfterAFailedListOrAFailedNextPage() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        for (int i = 1; i <= 11; i++) {
            help("q" + i, 1, me, "2016-10-" + (10 + i), "");
        }
        String path = "/api/mutualHelp/mutualHelpList.do";
        Backend.Handler lists = backend.routes.get(path);
        // The list route fails from the first load, so opening the section raises an error toast.
        failing(path);
        int n = toasts();
        Fragment f = open(HuZhuActivity.class, "同学互助");
        nextToast(n);
        ((RefreshLayout.OnLoadListener) f).onLoad();
        later(1000);
        backend.routes.put(path, lists);
        // Once the route is restored, a refresh loads the normal first page of 10.
        refresh(f);
        ListView list = list(f);
        waitFor(list, "q11", 10);
        // a next page that failed is the one the next pull asks for
        failing(path);
        n = toasts();
        pullUp(f, list);
        nextToast(n);
        backend.routes.put(path, lists);
        // The second pull asks again for the page the failed pull missed, bringing in q1 for 11
        // rows instead of skipping it.
        pullUp(f, list);
        waitFor(list, "q11", 11);
    }

    @Test
    public void helpDetailTapsBeforeItsItemHasLoadedDoNothing() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        help("lost key", 1, member("ben", "pw", "2"), "2016-10-02", "");
        // With the item route failing, the detail never gets its item, so taps on the name and the
        // collect button must start nothing and store nothing.
        failing("/api/mutualHelp/mutualHelpInfo.do");
        ListView list = list(open(HuZhuActivity.class, "同学互助"));
        waitFor(list, "lost key", 1);
        shadowOf(list).performItemClick(1);
        Fragment f = detail(HuZhuDetailActivity.class);
        tap(row(list(f), 0).findViewById(R.id.name));
        tap(f.getView().findViewById(R.id.collection));
        // Settling gives any tap handler time to act before the test checks that no activity
        // started and nothing was collected.
        settle(500);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, backend.table("collection").size());
    }

    /** A document provider that gives no file path for its pictures. */
    public static class NoPath extends Media {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor holds one row whose DATA column is null, so a picked uri resolves to no
            // file path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{null});
            return c;
        }
    }

    @Test
    public void postHelpPictureWithoutAFilePathUploadsNothing() throws Exception {
        logIn("amy", "1");
        Robolectric.setupContentProvider(NoPath.class, "docs");
        tap(row(list(open(HuZhuActivity.class, "同学互助")), 0).findViewById(R.id.edit));
        AddHuZhuActivity add = follow(AddHuZhuActivity.class);
        // Hud replaces the activity's progress display so the test can read the status it is left
        // with.
        Hud hud = new Hud(add);
        add.mSVProgressHUD = hud;
        // One uri resolves to a null path through NoPath, and the other points at a file that is
        // not there. Neither gives a file to upload.
        for (String picked : new String[] {"content://docs/a.png", "file:///gone/b.png"}) {
            shadowOf(add).receiveResult(choose(add, R.id.choosepic).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        }
        settle(500);
        assertEquals(1, ((GridView) add.findViewById(R.id.grideList)).getAdapter().getCount());
        assertTrue(backend.uploads.isEmpty());
        // After the unusable picks no progress status is left set.
        assertEquals("", hud.status);
        // a failed upload leaves no progress showing
        failing("/api/fileupload/fileuploadOne.do");
        Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, "media");
        int n = toasts();
        // This pick has a real file, but the upload route fails, so an error toast comes and the
        // status must again be empty.
        shadowOf(add).receiveResult(choose(add, R.id.choosepic).intent, Activity.RESULT_OK, new Intent().setData(media("p.png")));
        nextToast(n);
        assertEquals("", hud.status);
    }

    /** A journey as the stand-in stores a posted one. */
    private void journey(String to, String time, String transport, Map<String, Object> poster) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", backend.newId());
        for (String[] f : new String[][] {{"from", "北京"}, {"to", to}, {"time", time}, {"transport", transport},
                {"introduction", to + " trip"}, {"postTime", "2016-12-01 08:00"}}) {
            // Each pair is a field name and its value, and every posted journey shares the same
            // departure city and post time.
            row.put(f[0], f[1]);
        }
        row.put("join", 0);
        row.put("poster", AccountApi.shown(poster));
        backend.table("journey").add(row);
    }

    /** Picks this day in the date dialog that the screen opened. */
    private static void pickDate(int year, int month, int day) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(year, month - 1, day);
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void journeysListWithBannerFilterRefreshAndPage() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        // Journeys are dated 2017-01-11 to 2017-01-21, with even i by train and by me, and odd i
        // by bus and by ben. Only i=1 goes to 上海.
        for (int i = 1; i <= 11; i++) {
            journey(i == 1 ? "上海" : "天津", "2017-01-" + (10 + i), i % 2 == 0 ? "火车" : "汽车", i % 2 == 0 ? me : ben);
        }
        Fragment f = open(YiLuActivity.class, "一路同行");
        ListView list = list(f);
        waitFor(list, R.id.from, "北京->天津", 10);
        View first = row(list, 1);
        // The top row is i=11, the newest, which is odd and so by bus, posted by ben and with no
        // one signed up.
        assertEquals("2017-01-21|汽车|ben  清华大学|0人报名|", shownAll(first, R.id.time, R.id.gongju, R.id.name, R.id.num));
        pullUp(f, list);
        waitFor(list, R.id.from, "北京->天津", 11);
        ViewPager banner = (ViewPager) f.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
        idleUntil("banner", () -> banner.getChildCount() > 0);
        tap(banner.getChildAt(0));
        assertEquals("http://203.0.113.10/ad/journey", follow(WebViewActivity.class).getIntent().getStringExtra("URL"));

        View head = row(list, 0);
        ((TextView) head.findViewById(R.id.chufaCity)).setText("北京");
        ((TextView) head.findViewById(R.id.jiaotonggongju)).setText("火车");
        ((TextView) head.findViewById(R.id.schoolName)).setText("北京大学");
        // A touch DOWN on the time field is what opens the date dialog, and pickDate then answers
        // it.
        head.findViewById(R.id.chufaTime).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The filter asks for Beijing, train, amy's school and January 14. Only i=4 fits, since it
        // is even and so by train and by me.
        pickDate(2017, 1, 14);
        tap(head.findViewById(R.id.search));
        waitFor(list, R.id.time, "2017-01-14", 1);
        refresh(f);
        waitFor(list, R.id.from, "北京->天津", 10);
        // Position 10 is the tenth data row. Newest first that is i=2, which sits at index 1 of
        // the journey table.
        shadowOf(list).performItemClick(10);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("20 一路同行 " + backend.table("journey").get(1).get("id"), next.getStringExtra("columnId") + " "
                + next.getStringExtra("title") + " " + next.getStringExtra("messageId"));
    }

    @Test
    public void journeyDetailSignsUpOnceTakesCommentsCollectsReportsAndOpensChat() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        journey("天津", "2017-01-05", "火车", ben);
        ListView list = list(open(YiLuActivity.class, "一路同行"));
        waitFor(list, R.id.from, "北京->天津", 1);
        shadowOf(list).performItemClick(1);
        Fragment f = detail(YiLuDetailActivity.class);
        assertEquals("一路同行", text(f.getActivity(), R.id.title));
        View head = row(list(f), 0);
        // The sign-up count shows "0" only once the journey has loaded.
        idleUntil("journey", () -> shown(head, R.id.num).equals("0"));
        assertEquals("2017-01-05|火车|北京->天津|天津 trip|ben|清华大学|2016-12-01 08:00|",
                shownAll(head, R.id.time, R.id.gongju, R.id.from, R.id.content, R.id.name, R.id.school, R.id.times));

        int n = toasts();
        tap(head.findViewById(R.id.baoming));
        assertEquals("报名成功", nextToast(n));
        // Signing up raises the shown count at once and sends the poster a message, which is why
        // the chat table is awaited.
        assertEquals("1", shown(head, R.id.num));
        idleUntil("message to ben", () -> backend.table("chat").size() == 1);
        Map<String, Object> sent = backend.table("chat").get(0);
        assertEquals(me.get("id") + " " + ben.get("id") + " 报名", sent.get("from") + " " + sent.get("to") + " " + sent.get("text"));
        tap(head.findViewById(R.id.baoming));
        // A second sign-up is refused, and the stored join count stays at 1.
        assertEquals("已经报名了哦", nextToast(n + 1));
        assertEquals(1, backend.table("journey").get(0).get("join"));

        assertEquals("发布成功", send(f, "me too"));
        // Journey reports are stored under column 20, the columnId the list passes to its detail.
        assertEquals("20", collectShareReport(f));
        assertEquals("journey", backend.table("collection").get(0).get("module"));
        assertEquals(ben.get("id"), chat(head.findViewById(R.id.name)).getStringExtra("tagname"));
    }

    @Test
    public void postJourneyAfterEachEmptyFieldIsNamed() throws Exception {
        logIn("amy", "1");
        Fragment f = open(YiLuActivity.class, "一路同行");
        tap(row(list(f), 0).findViewById(R.id.edit));
        AddYiLuActivity add = follow(AddYiLuActivity.class);
        assertEquals("一路同行", text(add, R.id.title));
        // The fields are checked in this order. Each submit names the first empty field, which is
        // then filled before the next submit. The null value marks the time field, which is set
        // through the date dialog.
        String[][] fields = {{"请填写出发城市", "北京"}, {"请填写目的城市", "西安"}, {"请填写出发时间", null},
                {"请填写交通工具", "飞机"}, {"请填写同行详述", "看兵马俑"}};
        int[] ids = {R.id.chufaCity, R.id.mudiCity, R.id.chufaTime, R.id.jiaotonggongju, R.id.content};
        for (int i = 0; i < ids.length; i++) {
            int n = toasts();
            click(add, R.id.fabu);
            assertEquals(fields[i][0], nextToast(n));
            if (fields[i][1] == null) {
                click(add, R.id.chufaTime);
                pickDate(2017, 2, 3);
            } else {
                type(add, ids[i], fields[i][1]);
            }
        }
        click(add, R.id.fabu);
        idleUntil("sent", add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = backend.table("journey").get(0);
        // A new journey is stored with status 0 and with the logged-in member as poster.
        assertEquals("北京 西安 2017-02-03 飞机 看兵马俑 0 amy", stored.get("from") + " " + stored.get("to") + " " + stored.get("time") + " "
                + stored.get("transport") + " " + stored.get("introduction") + " " + stored.get("status") + " "
                + ((Map<?, ?>) stored.get("poster")).get("username"));
        refresh(f);
        waitFor(list(f), R.id.from, "北京->西安", 1);
    }

    @Test
    public void journeysLoadMoreAfterFailureBannerRebuiltAndDetailNotLoaded() throws Exception {
        logIn("amy", "1");
        journey("天津", "2017-01-05", "火车", member("ben", "pw", "2"));
        // The list fails from the start, and onLoad is then called while no page has loaded.
        failing("/api/journey/list.do");
        int n = toasts();
        Fragment f = open(YiLuActivity.class, "一路同行");
        nextToast(n);
        ((com.oblalio.hischoolactivity.view.RefreshLayout.OnLoadListener) f).onLoad();
        later(1000);
        // The banner still shows its three pages even though the list failed.
        assertEquals(3, bannerPages(f));
        n = toasts();
        // Rebuilding the view asks for the list again, which fails and raises one more toast, but
        // the banner still has three pages.
        rebuildView(f);
        nextToast(n);
        assertEquals(3, bannerPages(f));

        // the detail failed and the banner has no ads: name, collect and sign-up do nothing
        failing("/api/journey/get.do");
        answerEmpty("/api/adColumn/list.do");
        n = toasts();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), YiLuDetailActivity.class).putExtra("columnId", "20")
                .putExtra("messageId", (String) backend.table("journey").get(0).get("id"));
        Fragment d = launch(YiLuDetailActivity.class, i).getSupportFragmentManager().findFragmentById(R.id.center_layout);
        View head = row(list(d), 0);
        nextToast(n);
        tap(head.findViewById(R.id.name));
        tap(d.getView().findViewById(R.id.collection));
        tap(head.findViewById(R.id.baoming));
        settle(1000);
        // Only the detail's failure toast came. The taps on the name, collect and sign-up raised
        // nothing, and the journey's join count stayed at 0.
        assertEquals(n + 1, toasts());
        assertEquals(0, backend.table("journey").get(0).get("join"));
    }
}
