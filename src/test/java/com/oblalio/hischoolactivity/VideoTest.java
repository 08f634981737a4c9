/*
 * Robolectric tests of the video section: its tabbed list, the detail screen and the form that
 * posts a video. `video` seeds the backend's "video" table and returns the live row, so a test can
 * read ids or watch counters the backend changes. `openSection` launches the section with the
 * extras the home grid passes, and each list row holds two cells, which `titles` reads in reading
 * order. Routes are made to fail, answer empty or be held back on a latch, then restored from kept
 * handlers to test failures, late answers and rebuilt views.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.GetVideoActivity;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.shipinxiuxiu.AddShiPinXiuXiuActivity;
import com.oblalio.hischoolactivity.activity.shipinxiuxiu.VideoActivity;
import com.oblalio.hischoolactivity.activity.shipinxiuxiu.VideoDetailActivity;
import com.oblalio.hischoolactivity.api.Api;
import com.oblalio.hischoolactivity.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import backend.AccountApi;
import backend.Backend;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoTest extends AppTestBase {

    /** A video as the stand-in stores a posted one. */
    private Map<String, Object> video(String type, String title, Map<String, Object> poster, int click, String time,
                                      String videos) {
        // The keys follow the layout that a posted video is stored with, so the app reads seeded
        // rows and posted rows alike.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", backend.newId());
        row.put("title", title);
        row.put("type", type);
        row.put("publisher", title + " crew");
        row.put("introduction", title + " intro");
        row.put("videos", videos);
        row.put("status", "0");
        row.put("time", time);
        // `click` is stored as an int; the detail test expects 5 after it opens a video seeded
        // with 4.
        row.put("click", click);
        row.put("poster", AccountApi.shown(poster));
        row.put("school", poster.get("school"));
        backend.table("video").add(row);
        // Returns the row itself rather than a copy, so changes the backend makes show up in the
        // test.
        return row;
    }

    /** The section, opened as the home grid does. */
    private static VideoActivity openSection() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        // The section expects the column id and title in these extras, under the keys exactly as
        // written.
        VideoActivity a = launch(VideoActivity.class, i.putExtra("coiumnID", "14").putExtra("titleName", "视频秀秀"));
        idleUntil("the first tab", () -> tab(a) != null);
        return a;
    }

    private static Fragment tab(VideoActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    private static ListView list(Fragment f) {
        ListView list = f.getView().findViewById(R.id.list);
        // The adapter is set once the first answer arrives, so the list is useless until then.
        idleUntil("list", () -> list.getAdapter() != null);
        return list;
    }

    /** The titles of the cells, two a row, after the header. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View r = row(list, i);
            out.add(shown(r, R.id.leftTitle));
            // An odd number of videos leaves the last row's right cell hidden, and its stale title
            // must not be read.
            if (r.findViewById(R.id.goods_second_layout).getVisibility() == View.VISIBLE) {
                out.add(shown(r, R.id.rightTItle));
            }
        }
        return out;
    }

    private static void waitFor(ListView list, String titles) {
        idleUntil(titles, () -> titles(list).toString().equals(titles));
    }

    @Test
    public void sectionListsSearchesFiltersSortsRefreshesPagesAndOpensTheBanner() throws Exception {
        // The logged-in member posted the even-numbered videos and another member posted the odd
        // ones. Video 3 has 50 clicks while every other video has i clicks, and later videos are
        // newer.
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        for (int i = 1; i <= 11; i++) {
            video("0", "v" + i, i % 2 == 0 ? me : ben, i == 3 ? 50 : i, "2016-10-" + (10 + i) + " 08:00:00", "/upload/v" + i + ".mp4");
        }
        // Two videos of type "1" go to the drama tab. The like row (column 13, clickType 1) gives
        // only d-liked a like.
        Map<String, Object> liked = video("1", "d-liked", ben, 0, "2016-09-01 08:00:00", "/upload/d.mp4");
        video("1", "d-new", me, 9, "2016-09-02 08:00:00", "");
        Map<String, Object> like = new LinkedHashMap<>();
        like.put("messageId", liked.get("id"));
        like.put("columnId", "13");
        like.put("clickType", "1");
        backend.table("click").add(like);
        VideoActivity a = openSection();
        assertEquals("视频秀秀 校园综艺 学生微剧", text(a, R.id.title) + " " + text(a, R.id.zongyi) + " " + text(a, R.id.weiju));
        ListView list = list(tab(a));
        waitFor(list, "[v11, v10, v9, v8, v7, v6, v5, v4, v3, v2]");
        // Row 5 holds v3 on the left and v2 on the right, so the left cell shows v3's time,
        // introduction, 50 clicks and 0 likes.
        View cell = row(list, 5);
        assertEquals("2016-10-13 v3 intro 50 0", shown(cell, R.id.leftTime) + " " + shown(cell, R.id.LeftContent) + " "
                + shown(cell, R.id.leftClick) + " " + shown(cell, R.id.leftGood));

        // pull up at the last row: the next page
        list.setSelection(5);
        // Waits for the selection to settle, then drags up by 100 pixels on the swipe container,
        // which triggers the load of page two.
        later(100);
        View swipe = a.findViewById(R.id.swipe_container);
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0));
        later(1000);
        waitFor(list, "[v11, v10, v9, v8, v7, v6, v5, v4, v3, v2, v1]");

        View head = row(list, 0);
        int n = toasts();
        // An empty search shows a prompt toast and no request is sent.
        tap(head.findViewById(R.id.search));
        assertEquals("请输入您要搜索的内容", nextToast(n));
        ((TextView) head.findViewById(R.id.searchText)).setText("v1");
        tap(head.findViewById(R.id.search));
        // The search "v1" matches every title that contains it: v11, v10 and v1.
        waitFor(list, "[v11, v10, v1]");
        tap(head.findViewById(R.id.lookMe));
        // "lookMe" keeps only this member's videos among the search results, which leaves the
        // even-numbered v10.
        waitFor(list, "[v10]");
        ((SwipeRefreshLayout.OnRefreshListener) tab(a)).onRefresh();
        later(1000);
        // A refresh drops the search and the filter and returns to the first page by time.
        waitFor(list, "[v11, v10, v9, v8, v7, v6, v5, v4, v3, v2]");
        tap(head.findViewById(R.id.hotNum));
        // Sorting by click count puts v3 (50) first, then the rest in falling order. v1 has the
        // fewest clicks and drops off page one.
        waitFor(list, "[v3, v11, v10, v9, v8, v7, v6, v5, v4, v2]");

        // The banner lives in a child fragment whose root view is the ViewPager itself.
        ViewPager banner = (ViewPager) tab(a).getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
        idleUntil("banner", () -> banner.getChildCount() > 0);
        tap(banner.getChildAt(0));
        assertEquals("http://203.0.113.10/ad/video", follow(WebViewActivity.class).getIntent().getStringExtra("URL"));

        click(a, R.id.weiju);
        ListView drama = list(tab(a));
        waitFor(drama, "[d-new, d-liked]");
        tap(row(drama, 0).findViewById(R.id.shuliang));
        // Sorting by likes moves d-liked, which has the only like, ahead of the newer d-new.
        waitFor(drama, "[d-liked, d-new]");
        // a refresh keeps the tab's type
        ((SwipeRefreshLayout.OnRefreshListener) tab(a)).onRefresh();
        later(1000);
        waitFor(drama, "[d-new, d-liked]");
    }

    @Test
    public void detailPlaysCountsAViewTakesLikesCommentsCollectsReportsAndOpensChat() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        // The videos column lists two paths, and the detail must show both as media entries.
        Map<String, Object> v = video("0", "gala", ben, 4, "2016-10-02 20:00:00", "/upload/g.mp4,/upload/p.png");
        VideoActivity section = openSection();
        ListView list = list(tab(section));
        waitFor(list, "[gala]");
        tap(row(list, 1).findViewById(R.id.goods_first_layout));
        VideoDetailActivity d = follow(VideoDetailActivity.class);
        ListView comments = d.findViewById(R.id.list);
        idleUntil("comments", () -> comments.getAdapter() != null);
        View head = row(comments, 0);
        idleUntil("video", () -> shown(head, R.id.titless).length() > 0);
        assertEquals("校园综艺 gala gala crew 2016-10-02 0 gala intro", shown(head, R.id.title) + " " + shown(head, R.id.titless)
                + " " + shown(head, R.id.name) + " " + shown(head, R.id.time) + " " + shown(head, R.id.num) + " " + shown(head, R.id.content));
        // The same row object shows that opening the detail counted one view, raising the count
        // from 4 to 5.
        assertEquals(5, v.get("click"));
        ListView media = head.findViewById(R.id.list);
        JCVideoPlayerStandard player = row(media, 0).findViewById(R.id.videoplayer);
        // Media paths are relative, and the player gets them prefixed with the server address.
        assertEquals(Api.Server + "/upload/g.mp4", player.getUrl());
        assertEquals(2, media.getAdapter().getCount());

        int n = toasts();
        tap(head.findViewById(R.id.click));
        // The first like succeeds and raises the shown count to 1; the second like is refused with
        // its own toast.
        assertEquals("点赞成功", nextToast(n));
        assertEquals("1", shown(head, R.id.num));
        tap(head.findViewById(R.id.click));
        assertEquals("请勿重复点赞！", nextToast(n + 1));

        // `n + 2` and the later offsets count the toasts already shown by this test, so each
        // assert checks the next message in order.
        type(d, R.id.contents, "encore");
        click(d, R.id.push);
        assertEquals("发布成功", nextToast(n + 2));
        idleUntil("comment", () -> comments.getAdapter().getCount() == 2);
        assertEquals("encore amy", shown(row(comments, 1), R.id.content) + " " + shown(row(comments, 1), R.id.name));

        click(d, R.id.collection);
        assertEquals("收藏成功", nextToast(n + 3));
        click(d, R.id.collection);
        assertEquals("请不要重复收藏", nextToast(n + 4));
        Map<String, Object> kept = backend.table("collection").get(0);
        // The stored favourite takes column 13 as its cat, "video" as its module and the video's
        // introduction.
        assertEquals(v.get("id") + " 13 video gala intro", kept.get("infoId") + " " + kept.get("cat") + " " + kept.get("module")
                + " " + kept.get("introduction"));

        click(d, R.id.share);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing starts a chooser, and the intent it wraps is the ACTION_SEND one.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(d, R.id.report);
        Intent report = follow(JUBaoActivity.class).getIntent();
        assertEquals(v.get("id") + " 13", report.getStringExtra("messageId") + " " + report.getStringExtra("columnId"));
        // Tapping the poster's name opens chat, with the poster's id as the target and this
        // member's id as the sender.
        tap(head.findViewById(R.id.name));
        Intent chat = follow(ChatActivityMy.class).getIntent();
        assertEquals(ben.get("id") + " 清华大学 " + me.get("id"), chat.getStringExtra("tagname") + " "
                + chat.getStringExtra("school") + " " + chat.getStringExtra("Mytagname"));
    }

    @Test
    public void postsARecordedAndAPickedVideoWithItsChecks() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        // Picked and recorded media resolve through this content provider, backed by a fresh
        // temporary folder.
        Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, "media");
        VideoActivity section = openSection();
        Fragment first = tab(section);
        tap(row(list(first), 0).findViewById(R.id.edit));
        AddShiPinXiuXiuActivity add = follow(AddShiPinXiuXiuActivity.class);
        idleUntil("columns", () -> text(add, R.id.xueshengweiju).equals("学生微剧"));
        assertEquals("校园综艺 校园综艺", text(add, R.id.title) + " " + text(add, R.id.xiaonei));
        // Each tap on publish reports the first missing field, and that field is then filled, so
        // the next tap reports the next one. The fourth check has no field to fill, because the
        // video must still be uploaded.
        String[] checks = {"请输入片名", "请输入发布人", "请输入视频简介", "请上传视频"};
        int[] fields = {R.id.pianming, R.id.faburen, R.id.content};
        for (int i = 0; i < checks.length; i++) {
            int n = toasts();
            click(add, R.id.fabu);
            assertEquals(checks[i], nextToast(n));
            if (i < fields.length) {
                type(add, fields[i], "play " + i);
            }
        }

        // The record button's chooser starts GetVideoActivity. Its capture request gets a result,
        // which GetVideoActivity then passes back to the form.
        GetVideoActivity rec = launch(GetVideoActivity.class, choose(add, R.id.takepic).intent);
        Intent capture = shadowOf(rec).getNextStartedActivityForResult().intent;
        shadowOf(rec).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(media("rec.mp4")));
        shadowOf(add).receiveResult(new Intent(add, GetVideoActivity.class), Activity.RESULT_OK, shadowOf(rec).getResultIntent());
        IntentForResult pick = choose(add, R.id.choosepic);
        assertEquals("video/*", pick.intent.getType());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media("clip.mp4")));
        GridView grid = add.findViewById(R.id.grideList);
        // The form is ready to send only once both uploads have landed and the grid counts three
        // entries.
        idleUntil("uploads", () -> grid.getAdapter().getCount() == 3);
        // Choosing the drama column makes the stored type "1", which the final list on the drama
        // tab confirms.
        click(add, R.id.xueshengweiju);
        click(add, R.id.fabu);
        idleUntil("sent", add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> stored = backend.table("video").get(0);
        assertEquals("1 play 0 play 1 play 2 0 " + me.get("id"), stored.get("type") + " " + stored.get("title") + " "
                + stored.get("publisher") + " " + stored.get("introduction") + " " + stored.get("status") + " "
                + ((Map<?, ?>) stored.get("poster")).get("id"));
        String[] files = ((String) stored.get("videos")).split(",");
        // the two uploads run side by side: either may be stored first
        assertEquals("bytes of clip.mp4 bytes of rec.mp4", Stream.of(files).map(f -> new String(backend.uploads.get(f))).sorted()
                .collect(Collectors.joining(" ")));
        // The new post shows up on the drama tab of the section that stayed open.
        click(section, R.id.weiju);
        waitFor(list(tab(section)), "[play 0]");
    }

    @Test
    public void sectionTakesColumnsAfterSavedStateNoAdsAFailedListALeaveARebuildAndCommasBeforeVideos() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        // The leading comma leaves an empty first entry, yet the thumbnail still has to come from
        // the path after it.
        video("0", "left", me, 1, "2016-10-02 08:00:00", ",/upload/l.mp4");
        video("0", "right", me, 1, "2016-10-01 08:00:00", ",/upload/r.mp4");
        byte[] gif = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
        // The thumbnail paths are served from here, and the test counts requests for them with
        // `asked`.
        backend.uploads.put("/upload/l1.jpg", gif);
        backend.uploads.put("/upload/r1.jpg", gif);
        String ads = "/api/adColumn/list.do", list = "/api/video/list.do";
        Backend.Handler adsKept = backend.routes.get(ads), listKept = backend.routes.get(list);
        // An ad list that comes back empty must not give an error toast.
        answerEmpty(ads);
        // The column reply is held until the activity has been paused, has saved its state and has
        // stopped. It is released only then, so it arrives while the screen is in the background.
        CountDownLatch columns = hold("/api/column/list.do");
        int n = toasts();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class,
                i.putExtra("coiumnID", "14").putExtra("titleName", "视频秀秀")).setup();
        c.pause().saveInstanceState(new Bundle()).stop();
        columns.countDown();
        settle(1000);
        c.restart().resume();
        VideoActivity a = c.get();
        idleUntil("the first tab", () -> tab(a) != null);
        ListView rows = list(tab(a));
        waitFor(rows, "[left, right]");
        // Building row 1 makes the adapter ask for both thumbnails.
        row(rows, 1);
        idleUntil("thumbnails after a comma", () -> asked("/upload/l1.jpg") > 0 && asked("/upload/r1.jpg") > 0);
        settle(1000);
        assertEquals("no error for a column without ads", n, toasts());

        // pulled up after the list failed: nothing to load
        failing(list);
        click(a, R.id.weiju);
        settle(1000);
        ((RefreshLayout.OnLoadListener) tab(a)).onLoad();
        later(1000);

        // the tab is left before its list answers
        backend.routes.put(list, listKept);
        // The list answer is held while the test leaves the drama tab and comes back. After the
        // reply is released, the abandoned fragment must not show an error.
        CountDownLatch answers = hold(list);
        click(a, R.id.zongyi);
        click(a, R.id.weiju);
        n = toasts();
        answers.countDown();
        list(tab(a));
        settle(1000);
        assertEquals("no error from the tab left", n, toasts());

        backend.routes.put(ads, adsKept);
        click(a, R.id.zongyi);
        Fragment f = tab(a);
        Object shown = banner(f).getAdapter();
        // Rebuilding the fragment's view has to give the banner a new adapter: the ad plus its two
        // copies, three pages in all.
        rebuildView(f);
        idleUntil("banner again", () -> banner(f).getAdapter() != shown);
        assertEquals("the ad once, between its two copies", 3, banner(f).getAdapter().getCount());
        click(a, R.id.back);
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void detailTakesTapsBeforeItsVideoEmptyEntriesAndTheBackArrows() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        // Empty entries between the commas must be skipped, which leaves two media entries.
        Map<String, Object> v = video("0", "gala", me, 4, "2016-10-02 20:00:00", ",/upload/g.mp4,,/upload/p.png");
        String get = "/api/video/get.do";
        Backend.Handler kept = backend.routes.get(get);
        // While the video request fails, taps on the name and on collect must start no activity.
        failing(get);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("videId", (String) v.get("id"));
        VideoDetailActivity d = launch(VideoDetailActivity.class, i);
        ListView comments = d.findViewById(R.id.list);
        idleUntil("comments", () -> comments.getAdapter() != null);
        settle(1000);
        tap(row(comments, 0).findViewById(R.id.name));
        click(d, R.id.collection);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        backend.routes.put(get, kept);
        VideoDetailActivity again = launch(VideoDetailActivity.class, i);
        ListView list = again.findViewById(R.id.list);
        idleUntil("comments", () -> list.getAdapter() != null);
        ListView media = row(list, 0).findViewById(R.id.list);
        idleUntil("the two entries", () -> media.getAdapter() != null && media.getAdapter().getCount() == 2);
        tap(row(list, 0).findViewById(R.id.back));
        assertEquals(true, again.isFinishing());
        AddShiPinXiuXiuActivity add = launch(AddShiPinXiuXiuActivity.class);
        // a failed upload leaves no progress showing
        Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, "media");
        failing("/api/fileupload/videoUploadOne.do");
        // Replaces the form's progress display with one that records its status, which must be
        // empty after the failed upload.
        Hud hud = new Hud(add);
        add.mSVProgressHUD = hud;
        int n = toasts();
        shadowOf(add).receiveResult(choose(add, R.id.choosepic).intent, Activity.RESULT_OK, new Intent().setData(media("v.mp4")));
        nextToast(n);
        assertEquals("", hud.status);
        click(add, R.id.back);
        assertEquals(true, add.isFinishing());
    }
}
