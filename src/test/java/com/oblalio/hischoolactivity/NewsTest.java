/*
 * Drives the school news section through Robolectric, checking both what the screens show and what
 * the backend stored or answered. Each test seeds rows into the news, hotArgument and notice
 * tables and opens the section as the home grid does. The helpers form one path: item seeds a row,
 * openSection waits for the first tab, tab and list find the current tab's list once it has an
 * adapter, and titles and waitFor read the rows below the header. From there, open and detailHead
 * follow a row into its detail screen. Some tests hold named request paths with latches so that
 * answers arrive after taps, tab switches or view rebuilds.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.oblalio.hischoolactivity.activity.BaoLiao.*;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.GetVideoActivity;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.api.Api;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.AccountApi;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Helpers called without a qualifier, such as logIn, launch, follow, idleUntil and toasts, come
 * from AppTestBase, as Launcher's qualified calls show.
 */
public class NewsTest extends AppTestBase {

    /** An item as the stand-in stores a posted one. */
    private Map<String, Object> item(String table, String title, Map<String, Object> author, int clicked, String date,
                                     String media) throws Exception {
        // Keys keep their insertion order. The media key depends on the table, and clicked feeds
        // the most-clicked box and the sort taps.
        Map<String, Object> row = new LinkedHashMap<>();
        // The id comes from the backend, so tests can compare it with ids the backend records, as
        // with news.get("id") against the collection and report rows.
        row.put("id", backend.newId());
        row.put("title", title);
        row.put("content", title + " text");
        row.put("author", AccountApi.shown(author));
        row.put("publishTime", date);
        row.put("school", author.get("school"));
        // Notice rows keep their media under affix, while news and hot rows use images; either
        // holds comma-separated upload paths.
        row.put(table.equals("notice") ? "affix" : "images", media);
        row.put("clicked", clicked);
        // The row goes straight into the table, so the app sees it only on its next request.
        backend.table(table).add(row);
        return row;
    }

    /** The section, opened as the home grid does. */
    private static BaoLiaoSchool openSection() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaoLiaoSchool.class);
        // The extra keys are spelled as the section reads them, and titleName becomes the section
        // title checked in the first test.
        BaoLiaoSchool a = launch(BaoLiaoSchool.class, i.putExtra("coiumnID", "1").putExtra("titleName", "校园爆料"));
        // Later helpers read from the tab fragment, so this waits until one is attached to the tab
        // container.
        idleUntil("the news tab", () -> tab(a) != null);
        return a;
    }

    private static Fragment tab(FragmentActivity a) {
        // The container holds whichever tab is current, so callers fetch it again after clicking
        // news, hot or call.
        return a.getSupportFragmentManager().findFragmentById(R.id.tab_contents);
    }

    private static ListView list(Fragment f) {
        ListView list = f.getView().findViewById(R.id.list);
        // The adapter appears only once a list answer has been handled; reading it earlier would
        // give null.
        idleUntil("list", () -> list.getAdapter() != null);
        return list;
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // This starts at 1 because row 0 is a header (search and most-clicked box in the section,
        // the item head in details). An adapter count of 11 yields 10 titles.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            out.add(shown(row(list, i), R.id.title));
        }
        return out;
    }

    private static void waitFor(ListView list, String first, int rows) {
        // Rows are counted without the header, and the first title is checked too, so a stale list
        // with the same count does not pass. After searching n1 this means 4 rows led by n12.
        idleUntil(first, () -> list.getAdapter().getCount() - 1 == rows && titles(list).get(0).equals(first));
    }

    @Test
    public void sectionListsSearchesFiltersSortsRefreshesAndPages() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        // Even i are amy's and odd i are ben's. n3 gets 50 clicks and the others get i, so n3 and
        // n12 are the two most clicked. The publish day grows with i, so n12 is newest.
        for (int i = 1; i <= 12; i++) {
            item("news", "n" + i, i % 2 == 0 ? me : ben, i == 3 ? 50 : i, "2016-10-" + (10 + i), "/upload/n" + i + ".png");
        }
        item("hotArgument", "h-old", ben, 9, "2016-09-01", "");
        item("hotArgument", "h-new", me, 1, "2016-09-02", "");
        item("notice", "c-late", ben, 0, "2016-08-02", "");
        item("notice", "c-mine", me, 0, "2016-08-01", "");
        BaoLiaoSchool a = openSection();
        assertEquals("校园爆料 热点话题", text(a, R.id.title) + " " + text(a, R.id.hot));
        ListView news = list(tab(a));
        // The first page shows 10 of the 12 items, newest first.
        waitFor(news, "n12", 10);
        // The header is kept here so later searches and filters are tapped on the same view.
        View head = row(news, 0);

        // pull up at the last row: the next page
        news.setSelection(10);
        // Selecting position 10 puts the list at its last loaded row. The pause lets the scroll
        // settle before the drag.
        later(100);
        View swipe = a.findViewById(R.id.swipe_container);
        // A 100-pixel upward drag on the swipe container, down at y 400 and up at y 300, asks for
        // the next page.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0));
        later(1000);
        // Page two adds the remaining 2 items, for 12 rows.
        waitFor(news, "n12", 12);
        // the two most clicked stay in the box; it opens its item under the section's title; the header opens nothing
        assertEquals("n3 50 n12", shown(head, R.id.leftGood) + " " + shown(head, R.id.leftClick) + " " + shown(head, R.id.rightGood));
        tap(head.findViewById(R.id.goods_first_layout));
        assertEquals("校园新闻", text(follow(BaoLiaoNewDetailActivity.class), R.id.title));
        shadowOf(news).performItemClick(0);

        // toasts() is the toast count so far, and nextToast(n) reads the one shown after it.
        int n = toasts();
        tap(head.findViewById(R.id.search));
        // Searching with an empty box gives only a prompt.
        assertEquals("请输入您要搜索的内容", nextToast(n));
        ((TextView) head.findViewById(R.id.searchText)).setText("n1");
        tap(head.findViewById(R.id.search));
        // The term n1 matches n1, n10, n11 and n12, giving 4 rows newest first, as the next line
        // checks.
        waitFor(news, "n12", 4);
        assertEquals("[n12, n11, n10, n1]", titles(news).toString());
        tap(head.findViewById(R.id.lookMe));
        // The count of 6 is amy's even-numbered items, out of all 12 rather than the 4 search
        // hits, so this filter does not keep the search term.
        waitFor(news, "n12", 6);
        ((SwipeRefreshLayout.OnRefreshListener) tab(a)).onRefresh();
        later(1000);
        waitFor(news, "n12", 10);

        click(a, R.id.hot);
        ListView hot = list(tab(a));
        // Hot items start newest first; tapping hotNum in the header re-sorts so that h-old, with
        // 9 clicks, leads.
        waitFor(hot, "h-new", 2);
        tap(row(hot, 0).findViewById(R.id.hotNum));
        waitFor(hot, "h-old", 2);
        shadowOf(hot).performItemClick(0);
        click(a, R.id.call);
        ListView call = list(tab(a));
        // The notice order flips after the same hotNum tap.
        waitFor(call, "c-mine", 2);
        tap(row(call, 0).findViewById(R.id.hotNum));
        waitFor(call, "c-late", 2);
        shadowOf(call).performItemClick(0);
        // Only the box tap on goods_first_layout started a screen, and follow already took it; the
        // three header item clicks started none.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens row i of a list and the detail screen it starts; returns the detail's fragment. */
    private static Fragment open(ListView list, int i, Class<? extends FragmentActivity> cls) {
        // Adding 1 skips the header row, so i counts items from 0.
        shadowOf(list).performItemClick(i + 1);
        // Each detail activity hosts its content fragment in center_layout.
        return follow(cls).getSupportFragmentManager().findFragmentById(R.id.center_layout);
    }

    private static View detailHead(Fragment f) {
        View head = row(list(f), 0);
        // The head's title stays empty until the detail answer has been shown.
        idleUntil("item", () -> shown(head, R.id.titless).length() > 0);
        return head;
    }

    @Test
    public void newsDetailShowsMediaTakesCommentsCollectsReportsAndOpensChat() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        // n-a carries a picture and a video and is newer, so it is row 0 in the list.
        Map<String, Object> news = item("news", "n-a", ben, 5, "2016-10-02", "/upload/p.png,/upload/v.mp4");
        item("news", "n-b", ben, 1, "2016-10-01", "");
        ListView list = list(tab(openSection()));
        waitFor(list, "n-a", 2);
        Fragment f = open(list, 0, BaoLiaoNewDetailActivity.class);
        assertEquals("校园新闻", text(f.getActivity(), R.id.title));
        View head = detailHead(f);
        assertEquals("n-a ben 2016-10-02 n-a text", shown(head, R.id.titless) + " " + shown(head, R.id.name) + " "
                + shown(head, R.id.time) + " " + shown(head, R.id.content));
        ListView media = head.findViewById(R.id.list);
        // Row 1 of the media list is the video. Its stored path is relative, so the player gets it
        // prefixed with Api.Server.
        assertEquals(Api.Server + "/upload/v.mp4", ((JCVideoPlayerStandard) row(media, 1).findViewById(R.id.videoplayer)).getUrl());

        assertEquals("发布成功", send(f, "well said"));
        ListView comments = list(f);
        // Two rows means the head plus the one new comment.
        idleUntil("comment", () -> comments.getAdapter().getCount() == 2);
        View c = row(comments, 1);
        assertEquals("well said amy 北京大学", shown(c, R.id.content) + " " + shown(c, R.id.name) + " " + shown(c, R.id.school));

        int n = toasts();
        tap(f.getView().findViewById(R.id.collection));
        assertEquals("收藏成功", nextToast(n));
        tap(f.getView().findViewById(R.id.collection));
        // A second collect tap is refused, and the backend holds a single collection row pointing
        // at the item's id.
        assertEquals("请不要重复收藏", nextToast(n + 1));
        assertEquals(news.get("id"), backend.table("collection").get(0).get("infoId"));

        tap(f.getView().findViewById(R.id.report));
        JUBaoActivity report = follow(JUBaoActivity.class);
        n = toasts();
        click(report, R.id.submit);
        // Submitting a report without a reason gives a prompt and stores nothing; the next submit
        // succeeds and finishes the screen.
        assertEquals("请填写举报原因", nextToast(n));
        type(report, R.id.content, "fake");
        click(report, R.id.submit);
        assertEquals("提交成功，感谢您的反馈", nextToast(n + 1));
        assertTrue(report.isFinishing());
        Map<String, Object> stored = backend.table("report").get(0);
        // The stored report carries the item id, column 3 for news and the typed reason.
        assertEquals(news.get("id") + " 3 fake", stored.get("messageId") + " " + stored.get("columnId") + " " + stored.get("content"));

        tap(head.findViewById(R.id.name));
        // Tapping the author name starts a chat whose extras carry ben's id, ben's school and the
        // logged-in member's id.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivityMy.class.getName(), chat.getComponent().getClassName());
        assertEquals(ben.get("id") + " 清华大学 " + me.get("id"), chat.getStringExtra("tagname") + " "
                + chat.getStringExtra("school") + " " + chat.getStringExtra("Mytagname"));

        // an item without pictures opens too
        assertEquals("n-b", shown(detailHead(open(list, 1, BaoLiaoNewDetailActivity.class)), R.id.titless));
    }

    @Test
    public void hotTopicVotesWithCommentsOnEachSideNoticeShowsItsAffixBannerOpensItsLink() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        // The hot item's only media is a video, so it is row 0 of its media list. The notice has
        // two pictures.
        Map<String, Object> hot = item("hotArgument", "h", me, 0, "2016-09-02", "/upload/h.mp4");
        item("notice", "c", me, 0, "2016-08-01", "/upload/a.png,/upload/b.png");
        BaoLiaoSchool a = openSection();
        click(a, R.id.hot);
        ListView list = list(tab(a));
        waitFor(list, "h", 1);
        // The banner is a ViewPager inside a child fragment of the hot tab, filled once the ad
        // answer has arrived.
        ViewPager banner = (ViewPager) tab(a).getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
        idleUntil("banner", () -> banner.getChildCount() > 0);
        assertEquals("热点讨论周", shown(banner.getChildAt(0), R.id.name));
        tap(banner.getChildAt(0));
        // Tapping a banner page opens a web view with that ad's link in the URL extra.
        assertEquals("http://203.0.113.10/ad/hot", follow(WebViewActivity.class).getIntent().getStringExtra("URL"));

        Fragment f = open(list, 0, BaoLiaoHotDetailActivity.class);
        ListView media = detailHead(f).findViewById(R.id.list);
        assertEquals(Api.Server + "/upload/h.mp4", ((JCVideoPlayerStandard) row(media, 0).findViewById(R.id.videoplayer)).getUrl());
        tap(f.getView().findViewById(R.id.fanduiLin));
        // The oppose tap relabels its own button; each vote is followed by a comment so that both
        // sides get one.
        assertEquals("已反对", shown(f.getView(), R.id.textFanDui));
        assertEquals("发布成功", send(f, "no"));
        tap(f.getView().findViewById(R.id.zanLin));
        assertEquals("已赞成", shown(f.getView(), R.id.textZan));
        assertEquals("发布成功", send(f, "yes"));
        ListView comments = list(f);
        idleUntil("comments", () -> comments.getAdapter().getCount() == 3);
        // Each comment shows on the side of the vote in effect when it was sent: no under
        // fanContent, yes under zhengContent.
        assertEquals("no", shown(row(comments, 1), R.id.fanContent));
        assertEquals("yes", shown(row(comments, 2), R.id.zhengContent));
        Map<String, Object> vote = backend.table("click").get(0);
        // The first stored click row is the oppose tap, recorded with clickType 2 and the member's
        // id.
        assertEquals(hot.get("id") + " 2 " + me.get("id"), vote.get("messageId") + " " + vote.get("clickType") + " " + vote.get("memberUserId"));

        click(a, R.id.call);
        Fragment notice = open(list(tab(a)), 0, BaoLiaoCallDetailActivity.class);
        idleUntil("notice", () -> shown(notice.getView(), R.id.titless).equals("c"));
        assertEquals("amy c text", shown(notice.getView(), R.id.name) + " " + shown(notice.getView(), R.id.content));
        Fragment affix = notice.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // The notice's two affix pictures give its pager an adapter count of 4.
        assertEquals(4, ((ViewPager) affix.getView()).getAdapter().getCount());
    }

    private static void post(Activity a, String title, int uploads) {
        // Title and text are typed before the publish tap, since each is checked before sending.
        type(a, R.id.biaoti, title);
        type(a, R.id.content, title + " text");
        GridView grid = a.findViewById(R.id.grideList);
        // The grid holds one more cell than the uploads done, so this waits until every upload has
        // landed.
        idleUntil("uploads", () -> grid.getAdapter().getCount() == uploads + 1);
        click(a, R.id.fabu);
        // The screen finishes only after the post is accepted, and the latest toast confirms it.
        idleUntil("sent", a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    private static void edit(BaoLiaoSchool a, int tab) {
        click(a, tab);
        // The edit button in the tab's header row opens that tab's add screen.
        tap(row(list(tab(a)), 0).findViewById(R.id.edit));
    }

    @Test
    public void postNewsHotTopicAndNoticeWithPhotosAndVideos() throws Exception {
        logIn("amy", "1");
        // Media serves the files behind media(...) URIs from a fresh temp directory, registered
        // under the media authority.
        Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, "media");
        BaoLiaoSchool a = openSection();
        edit(a, R.id.news);
        Fragment newsTab = tab(a);
        AddBaoLiaoNewInputActivity add = follow(AddBaoLiaoNewInputActivity.class);
        assertEquals("校园新闻", text(add, R.id.title));
        int n = toasts();
        click(add, R.id.fabu);
        // The checks run in order: title missing, title over 100 characters (101 here), then body
        // missing.
        assertEquals("请填写标题", nextToast(n));
        type(add, R.id.biaoti, "x".repeat(101));
        click(add, R.id.fabu);
        assertEquals("请填写100字以内标题", nextToast(n + 1));
        type(add, R.id.biaoti, "sports");
        click(add, R.id.fabu);
        assertEquals("请填写正文", nextToast(n + 2));
        IntentForResult pick = choose(add, R.id.chooseImaeg);
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media("p.png")));
        // After the picked image uploads, the grid shows 2 cells: one upload plus the extra cell.
        idleUntil("first upload", () -> ((GridView) add.findViewById(R.id.grideList)).getAdapter().getCount() == 2);
        // The recorder is launched with the intent add asked for, given the capture result, and
        // its result intent is handed back to add.
        GetVideoActivity rec = launch(GetVideoActivity.class, choose(add, R.id.takepic).intent);
        Intent capture = shadowOf(rec).getNextStartedActivityForResult().intent;
        shadowOf(rec).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(media("rec.mp4")));
        shadowOf(add).receiveResult(new Intent(add, GetVideoActivity.class), Activity.RESULT_OK, shadowOf(rec).getResultIntent());
        post(add, "sports", 2);
        // Uploaded paths are joined with commas in the order picked.
        String[] files = ((String) backend.table("news").get(0).get("images")).split(",");
        assertEquals("bytes of p.png", new String(backend.uploads.get(files[0])));
        assertEquals("bytes of rec.mp4", new String(backend.uploads.get(files[1])));
        // A video upload also stores a thumbnail named from the video path minus its last 4
        // characters plus 1.jpg, so a path ending abc.mp4 gives abc1.jpg.
        assertTrue(backend.uploads.containsKey(files[1].substring(0, files[1].length() - 4) + "1.jpg"));
        ((SwipeRefreshLayout.OnRefreshListener) newsTab).onRefresh();
        later(1000);
        waitFor(list(newsTab), "sports", 1);

        edit(a, R.id.hot);
        AddReDianActivity hot = follow(AddReDianActivity.class);
        pick = choose(hot, R.id.choosepic);
        shadowOf(hot).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media("clip.mp4")));
        post(hot, "canteen", 1);
        assertTrue(((String) backend.table("hotArgument").get(0).get("images")).endsWith("clip.mp4"));

        edit(a, R.id.call);
        AddGongGaoActivity notice = follow(AddGongGaoActivity.class);
        n = toasts();
        choose(notice, R.id.tokeImage);
        // With external storage not mounted, the camera entry gives only a toast.
        assertEquals("请确认已经插入SD卡", nextToast(n));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick = choose(notice, R.id.tokeImage);
        // The camera result carries both a data URI and a data bitmap.
        Intent shot = new Intent().setData(media("s.jpg")).putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(notice).receiveResult(pick.intent, Activity.RESULT_OK, shot);
        post(notice, "power cut", 1);
        Map<String, Object> stored = backend.table("notice").get(0);
        // The notice stores one affix path, and its upload holds the shot's bytes.
        assertEquals("bytes of s.jpg", new String(backend.uploads.get((String) stored.get("affix"))));
        click(a, R.id.call);
        waitFor(list(tab(a)), "power cut", 1);
        // the posts and their media went through the TLS tunnel, none in clear
        assertEquals(List.of(), backend.plain);
    }

    /** Waits until a held path has been answered this many times, and lets the answers land. */
    private void landed(String path, int times) {
        // The answered map counts answers per path; settle then lets their callbacks run.
        idleUntil(path, () -> answered.getOrDefault(path, 0) >= times);
        settle(300);
    }

    @Test
    public void sectionTabsLeftOrPulledBeforeTheyAnswerRebuiltOrWithoutAds() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        item("news", "n1", me, 1, "2016-10-01", "/upload/n1.png");
        item("news", "n2", me, 2, "2016-10-02", "/upload/n2.png");
        // Eleven hot items make a full first page of 10 and a second page of 1.
        for (int i = 1; i <= 11; i++) {
            item("hotArgument", "h" + i, me, i, "2016-09-" + (10 + i), "");
        }
        String ads = "/api/adColumn/list.do";
        // the home's own banner answered first: held, it would keep the section's columns waiting
        idleUntil("the home's ads", () -> asked(ads) > 0);
        // These three paths get no answer until the latch is counted down.
        CountDownLatch open = hold("/api/news/newsList.do", ads, "/api/news/hotArgumentList.do");
        BaoLiaoSchool a = openSection();
        int n = toasts();
        // both tabs pulled up, and the hot tab chosen, before anything answered: no message, page 1 then 2
        ((RefreshLayout.OnLoadListener) tab(a)).onLoad();
        later(1000);
        click(a, R.id.hot);
        Fragment hot = tab(a);
        ((RefreshLayout.OnLoadListener) hot).onLoad();
        later(1000);
        open.countDown();
        ListView list = list(hot);
        // The first hot answer gives page 1 with 10 rows; the next load adds the eleventh.
        waitFor(list, "h11", 10);
        ((RefreshLayout.OnLoadListener) hot).onLoad();
        later(1000);
        waitFor(list, "h11", 11);
        landed(ads, 2);
        landed("/api/news/newsList.do", 1);
        // No toast was added by the early loads or the tab switch.
        assertEquals(n, toasts());

        // the news tab's view rebuilt: its banner holds its one ad once
        click(a, R.id.news);
        Fragment news = tab(a);
        // Switching back to news asks for ads once more, and rebuilding its view asks again.
        landed(ads, 3);
        rebuildView(news);
        landed(ads, 4);
        // With one ad, the rebuilt banner reports 3 pages.
        assertEquals(3, bannerPages(news));

        // no ads for a column: each tab still opens, with no message
        answerEmpty(ads);
        hold(ads).countDown();
        // Each tab switch asks for ads once more, bringing the count to 5, 6 and 7, and each tab
        // still fills its list.
        click(a, R.id.hot);
        landed(ads, 5);
        click(a, R.id.call);
        landed(ads, 6);
        click(a, R.id.news);
        landed(ads, 7);
        waitFor(list(tab(a)), "n2", 2);
        assertEquals(n, toasts());
    }

    /** Opens row 0 of the tab's list with its detail's answer held; taps the author and collect (or leaves) before it lands. */
    private Fragment tapEarly(BaoLiaoSchool a, int tab, String info, Class<? extends FragmentActivity> cls, boolean leave) {
        click(a, tab);
        ListView list = list(tab(a));
        // Two rows means the header plus the one seeded item.
        idleUntil("row", () -> list.getAdapter().getCount() == 2);
        CountDownLatch open = hold(info);
        Fragment f = open(list, 0, cls);
        // These taps come while the detail answer is held. The notice layout has no collect
        // button, hence the null check.
        tap(f.getView().findViewById(R.id.name));
        if (f.getView().findViewById(R.id.collection) != null) {
            tap(f.getView().findViewById(R.id.collection));
        }
        if (leave) {
            // Leaving removes the fragment at once, before its answer is released.
            f.getFragmentManager().beginTransaction().remove(f).commitNow();
        }
        open.countDown();
        // No early tap started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return f;
    }

    @Test
    public void detailsIgnoreEarlyTapsSkipEmptyMediaEntriesAndSurviveRebuildsAndLeaving() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        // A doubled comma leaves an empty entry between the two paths.
        item("news", "n", me, 0, "2016-10-02", "/upload/p.png,,/upload/v.mp4");
        item("hotArgument", "h", me, 0, "2016-09-02", "/upload/h.png,,/upload/h.mp4");
        item("notice", "c", me, 0, "2016-08-01", "/upload/a.png,/upload/b.png");
        BaoLiaoSchool a = openSection();
        int n = toasts();
        for (Fragment f : new Fragment[]{tapEarly(a, R.id.news, "/api/news/newsInfo.do", BaoLiaoNewDetailActivity.class, false),
                tapEarly(a, R.id.hot, "/api/news/hotArgumentInfo.do", BaoLiaoHotDetailActivity.class, false)}) {
            // Of the three comma-separated entries only the two non-empty ones are shown, and a
            // rebuild keeps them at 2 rather than adding them again.
            assertEquals(2, ((ListView) detailHead(f).findViewById(R.id.list)).getAdapter().getCount());
            rebuildView(f);
            assertEquals(2, ((ListView) detailHead(f).findViewById(R.id.list)).getAdapter().getCount());
        }

        // the notice: rebuilt, its pager holds its two pictures once; left before its answer: no message
        Fragment notice = tapEarly(a, R.id.call, "/api/news/noticeInfo.do", BaoLiaoCallDetailActivity.class, false);
        // The first answer lands, the rebuild asks again, and the pager still reports 4.
        landed("/api/news/noticeInfo.do", 1);
        rebuildView(notice);
        landed("/api/news/noticeInfo.do", 2);
        Fragment affix = notice.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        assertEquals(4, ((ViewPager) affix.getView()).getAdapter().getCount());
        // This time the notice is left before its answer; the toast count below shows nothing was
        // shown.
        tapEarly(a, R.id.call, "/api/news/noticeInfo.do", BaoLiaoCallDetailActivity.class, true);
        landed("/api/news/noticeInfo.do", 3);
        assertEquals(n, toasts());
    }

    private static void failUpload(BaseActivity a, int entry, String file) throws Exception {
        // Hud takes the activity's progress slot so the test can read its status afterwards.
        Hud hud = new Hud(a);
        a.mSVProgressHUD = hud;
        int n = toasts();
        shadowOf(a).receiveResult(choose(a, entry).intent, Activity.RESULT_OK, new Intent().setData(media(file)));
        nextToast(n);
        // Once the failure toast is out, the status must be empty; the file name labels which
        // upload failed.
        assertEquals(file, "", hud.status);
    }

    @Test
    public void failedUploadsDismissTheProgress() throws Exception {
        logIn("amy", "1");
        Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, "media");
        // Both the picture and video upload paths fail for every call in this test.
        failing("/api/fileupload/fileuploadOne.do");
        failing("/api/fileupload/videoUploadOne.do");
        BaoLiaoSchool a = openSection();
        edit(a, R.id.news);
        AddBaoLiaoNewInputActivity add = follow(AddBaoLiaoNewInputActivity.class);
        // Each add screen is tried with both a picture and a video entry.
        failUpload(add, R.id.chooseImaeg, "p.png");
        failUpload(add, R.id.choosepic, "v.mp4");
        edit(a, R.id.hot);
        AddReDianActivity hot = follow(AddReDianActivity.class);
        failUpload(hot, R.id.chooseImaeg, "q.png");
        failUpload(hot, R.id.choosepic, "w.mp4");
    }
}
