/*
 * Exercises the picture section end to end: its four tabs, their lists and grids, the star and
 * picture detail screens, voting, likes, comments, collecting and posting. Each test seeds backend
 * tables with item and vote, opens the section with openSection, and reaches the shown fragment
 * through tab and its adapter view through list. Rows are read by index, and index 0 of every list
 * is a header, which is why titles starts at 1. Some tests swap backend routes for failing, empty
 * or delayed handlers and then put the saved handlers back, so later calls in the same test see
 * normal answers.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.ImagePagerActivity;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.activity.meitu.*;
import com.oblalio.hischoolactivity.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.AccountApi;
import backend.Backend;
import pl.droidsonroids.gif.GifDrawable;

public class PicturesTest extends AppTestBase {
    /**
     * Holds the bytes used wherever a test needs GIF content, both as a backend upload and as a
     * local file to pick.
     */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    /** A star (table "beauty": aphorism, grade) or a picture (table "film": title) as the stand-in stores a posted one. */
    private Map<String, Object> item(String table, String type, String text, Map<String, Object> author, String date,
                                     String images) {
        // Builds a row shaped the way a posted item is kept. The text goes to aphorism for the
        // beauty table and to title for any other table, and grade is always set. The school is
        // copied from the author, so clearing it on the returned row later leaves an item with no
        // school.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", backend.newId());
        row.put(table.equals("beauty") ? "aphorism" : "title", text);
        row.put("grade", "大二");
        row.put("type", type);
        row.put("images", images);
        row.put("publishTime", date);
        row.put("author", AccountApi.shown(author));
        row.put("school", author.get("school"));
        backend.table(table).add(row);
        return row;
    }

    private void vote(Map<String, Object> row, String grade) {
        // Each vote row has a fresh member id, so several votes on one star are all kept. A star's
        // score adds up the grades of its votes: the first test gives one star grades 4 and -1,
        // and it then shows 3 when sorted by votes.
        Map<String, Object> click = new LinkedHashMap<>();
        click.put("memberUserId", backend.newId());
        click.put("messageId", row.get("id"));
        click.put("columnId", "7");
        click.put("type", "1");
        click.put("clickType", "3");
        click.put("grade", grade);
        backend.table("click").add(click);
    }

    /** The section, opened as the home grid does. */
    private static MeituActivity openSection() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MeituActivity.class);
        // The extra key is spelled as the section reads it, and column 6 is the one the home grid
        // passes.
        MeituActivity a = launch(MeituActivity.class, i.putExtra("coiumnID", "6").putExtra("titleName", "美图"));
        idleUntil("the first tab", () -> tab(a) != null);
        return a;
    }

    private static Fragment tab(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    /** The list (stars) or staggered grid (pictures) of a tab, once it has its rows. */
    private static AdapterView<?> list(Fragment f) {
        // Star tabs lay out a list view and picture tabs a grid view, so the id is chosen by
        // whichever the fragment's view holds.
        AdapterView<?> list = f.getView().findViewById(f.getView().findViewById(R.id.list) != null ? R.id.list : R.id.grid_view);
        idleUntil("list", () -> list.getAdapter() != null);
        return list;
    }

    private static List<String> titles(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            out.add(shown(row(list, i), R.id.title));
        }
        return out;
    }

    private static void waitFor(AdapterView<?> list, String titles) {
        // Compares the printed list of row titles, so both order and count must match exactly.
        idleUntil(titles, () -> titles(list).toString().equals(titles));
    }

    /** Taps a view and returns the message it brings. */
    private static String message(View v) {
        int n = toasts();
        tap(v);
        return nextToast(n);
    }

    /** The screen the app started last, not opened. */
    private static Intent started(Class<?> cls) {
        // Reads the activity started through the application rather than one launched by the test,
        // and fails if it is of another class.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void starsListSearchSortFilterAndPageThenEachTabListsItsOwn() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        // Eleven stars, with even numbers by the logged-in member and odd numbers by the second
        // member. Newest first, the first page of ten begins with star 11 by the second member.
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> s = item("beauty", "1", "s" + i, i % 2 == 0 ? me : ben, "2016-10-" + (10 + i), "/upload/s.png");
            if (i == 3) {
                vote(s, "4");
                vote(s, "-1");
            }
        }
        item("beauty", "2", "boy", ben, "2016-10-01", "/upload/b.png");
        item("film", "1", "photo", ben, "2016-10-01 08:00", "/upload/p.png");
        backend.uploads.put("/upload/g.gif", GIF);
        item("film", "2", "gif", me, "2016-10-02 09:00", "/upload/g.gif");
        MeituActivity a = openSection();
        assertEquals("美图 校花 校草 摄影 趣图", text(a, R.id.title) + " " + text(a, R.id.xiaohua) + " "
                + text(a, R.id.xiaocao) + " " + text(a, R.id.sheying) + " " + text(a, R.id.qutu));
        AdapterView<?> stars = list(tab(a));
        // Ten names on the first page: the header plus ten rows, leaving star 1 for the next page.
        waitFor(stars, "[ben, amy, ben, amy, ben, amy, ben, amy, ben, amy]");
        View first = row(stars, 1);
        // A star with no votes shows a score of zero next to its school and grade.
        assertEquals("清华大学  大二 0分", shown(first, R.id.name) + " " + shown(first, R.id.clicked));

        // pull up at the last row: the next page
        stars.setSelection(10);
        later(100);
        View swipe = a.findViewById(R.id.swipe_container);
        // An upward drag of 100 pixels while the last row is selected asks for the next page.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0));
        later(1000);
        // Twelve entries are the header plus all eleven stars.
        idleUntil("page 2", () -> stars.getAdapter().getCount() == 12);

        View head = row(stars, 0);
        // Searching with an empty box shows a prompt instead of searching.
        assertEquals("请输入您要搜索的内容", message(head.findViewById(R.id.search)));
        ((TextView) head.findViewById(R.id.searchText)).setText("s1");
        tap(head.findViewById(R.id.search));
        // The search matches stars 11, 10 and 1, by the second member, the logged-in member and
        // the second member, in that order.
        waitFor(stars, "[ben, amy, ben]");
        ((SwipeRefreshLayout.OnRefreshListener) tab(a)).onRefresh();
        later(1000);
        // A refresh returns to the first page: the header plus ten rows.
        idleUntil("refreshed", () -> stars.getAdapter().getCount() == 11);
        tap(head.findViewById(R.id.hotNum));
        idleUntil("sorted by votes", () -> shown(row(stars, 1), R.id.clicked).equals("3分"));
        tap(head.findViewById(R.id.lookMe));
        // Filtering to the logged-in member's stars leaves the five even-numbered ones.
        waitFor(stars, "[amy, amy, amy, amy, amy]");

        click(a, R.id.xiaocao);
        waitFor(list(tab(a)), "[ben]");
        click(a, R.id.sheying);
        AdapterView<?> photos = list(tab(a));
        waitFor(photos, "[photo]");
        // A picture row shows author, school, the day part of its publish time, and a like count
        // of zero.
        assertEquals("ben 清华大学 2016-10-01 0", shown(row(photos, 1), R.id.name) + " " + shown(row(photos, 1), R.id.school)
                + " " + shown(row(photos, 1), R.id.time) + " " + shown(row(photos, 1), R.id.num));
        photos.performItemClick(row(photos, 0), 0, 0); // the header opens nothing
        click(a, R.id.qutu);
        AdapterView<?> gifs = list(tab(a));
        waitFor(gifs, "[gif]");
        View cell = row(gifs, 1);
        idleUntil("the GIF", () -> cell.findViewById(R.id.GifImage).getBackground() instanceof GifDrawable);
        // None of the taps above, header click included, may have started a screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void starPageShowsTheStarTakesOneVoteOpensPicturesAndChat() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        ben.put("major", "ben major");
        // Two comma-separated image paths give the star page a picture grid of two cells.
        Map<String, Object> star = item("beauty", "2", "carpe diem", ben, "2016-10-01", "/upload/a.png,/upload/b.png");
        MeituActivity a = openSection();
        click(a, R.id.xiaocao);
        AdapterView<?> stars = list(tab(a));
        waitFor(stars, "[ben]");
        stars.performItemClick(row(stars, 1), 1, 0);
        MyXiaoHuaCaoActivity page = follow(MyXiaoHuaCaoActivity.class);
        idleUntil("the star", () -> text(page, R.id.xiaoname).equals("ben"));
        assertEquals("校草 清华大学 大二 ben major carpe diem 0 男神级4分", text(page, R.id.title) + " " + text(page, R.id.xiaoSchool)
                + " " + text(page, R.id.xiaoNum) + " " + text(page, R.id.xiaoZY) + " " + text(page, R.id.xiaoGY)
                + " " + text(page, R.id.num) + " " + text(page, R.id.nvshen4T));

        // The tap on the grade-4 picture records a vote, and the shown count rises from 0 to 4.
        assertEquals("投票成功", message(page.findViewById(R.id.nvshen4Image)));
        assertEquals("4", text(page, R.id.num));
        // A second vote from the same member is refused with a message and not stored, so the
        // click table keeps one row.
        assertEquals("请勿重复投票", message(page.findViewById(R.id.menshen)));
        Map<String, Object> vote = backend.table("click").get(0);
        // Votes from the star page use column 8 and carry the grade tapped and the logged-in
        // member's id.
        assertEquals(star.get("id") + " 8 4 " + me.get("id"), vote.get("messageId") + " " + vote.get("columnId") + " "
                + vote.get("grade") + " " + vote.get("memberUserId"));

        GridView pictures = page.findViewById(R.id.grideList);
        shadowOf(pictures).performItemClick(1);
        ImagePagerActivity pager = follow(ImagePagerActivity.class);
        ViewPager v = pager.findViewById(R.id.pager);
        // Clicking the second picture opens the pager at index 1 of the star's two images. Each
        // image URL is the server base with the stored path appended.
        assertEquals(1, v.getCurrentItem());
        assertEquals(2, v.getAdapter().getCount());
        assertEquals("https://203.0.113.10/oblaLio/upload/b.png", pager.getIntent().getStringArrayListExtra("image_urls").get(1));

        click(page, R.id.xiaoname);
        Intent chat = started(ChatActivityMy.class);
        // Chat is opened with the author's id as tagname, the school name, and the logged-in
        // member's id as Mytagname.
        assertEquals(ben.get("id") + " 清华大学 " + me.get("id"), chat.getStringExtra("tagname") + " "
                + chat.getStringExtra("school") + " " + chat.getStringExtra("Mytagname"));
    }

    private static View detailHead(Fragment f) {
        View head = row(list(f), 0);
        // The header fills its title only after the item arrives, so the test waits for a
        // non-empty title before reading it.
        idleUntil("item", () -> shown(head, R.id.titless).length() > 0);
        return head;
    }

    @Test
    public void pictureDetailLikesOnceTakesCommentsCollectsSharesReportsAndOpensChat() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        Map<String, Object> photo = item("film", "1", "lake", ben, "2016-10-02", "/upload/a.png,/upload/b.png");
        backend.uploads.put("/upload/g.gif", GIF);
        item("film", "2", "cat", me, "2016-10-03", "/upload/g.gif");
        MeituActivity a = openSection();
        click(a, R.id.sheying);
        AdapterView<?> photos = list(tab(a));
        waitFor(photos, "[lake]");
        photos.performItemClick(row(photos, 1), 1, 0);
        Fragment f = follow(MyImageDetailActivity.class).getSupportFragmentManager().findFragmentById(R.id.center_layout);
        assertEquals("摄影", text(f.getActivity(), R.id.title));
        View head = detailHead(f);
        // The last figure is the header's inner list, which holds one entry per image path, two
        // here.
        assertEquals("lake ben 2016-10-02 0 清华大学 2", shown(head, R.id.titless) + " " + shown(head, R.id.name) + " "
                + shown(head, R.id.time) + " " + shown(head, R.id.num) + " " + shown(head, R.id.school) + " "
                + ((AdapterView<?>) head.findViewById(R.id.list)).getAdapter().getCount());

        assertEquals("点赞成功", message(head.findViewById(R.id.click)));
        assertEquals("1", shown(head, R.id.num));
        // A second like is refused and the count stays at 1.
        assertEquals("请勿重复点赞！", message(head.findViewById(R.id.click)));

        ((TextView) f.getView().findViewById(R.id.contents)).setText("lovely");
        assertEquals("发布成功", message(f.getView().findViewById(R.id.push)));
        AdapterView<?> comments = list(f);
        idleUntil("comment", () -> comments.getAdapter().getCount() == 2);
        // After posting, the comment list holds the header and the new comment with its author's
        // name.
        assertEquals("lovely amy", shown(row(comments, 1), R.id.content) + " " + shown(row(comments, 1), R.id.name));

        assertEquals("收藏成功", message(f.getView().findViewById(R.id.collection)));
        Map<String, Object> kept = backend.table("collection").get(0);
        // Collecting a picture stores its id and title with category 9 and module pictures.
        assertEquals(photo.get("id") + " lake 9 pictures", kept.get("infoId") + " " + kept.get("title") + " " + kept.get("cat")
                + " " + kept.get("module"));

        tap(f.getView().findViewById(R.id.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        tap(f.getView().findViewById(R.id.report));
        Intent report = started(JUBaoActivity.class);
        // The report screen gets the picture's id and column 9.
        assertEquals(photo.get("id") + " 9", report.getStringExtra("messageId") + " " + report.getStringExtra("columnId"));
        tap(head.findViewById(R.id.name));
        Intent chat = started(ChatActivityMy.class);
        assertEquals(ben.get("id") + " " + me.get("id"), chat.getStringExtra("tagname") + " " + chat.getStringExtra("Mytagname"));

        // a GIF: its detail plays the picture and takes a like
        click(a, R.id.qutu);
        AdapterView<?> gifs = list(tab(a));
        waitFor(gifs, "[cat]");
        gifs.performItemClick(row(gifs, 1), 1, 0);
        Fragment g = follow(MyImageGIFDetailActivity.class).getSupportFragmentManager().findFragmentById(R.id.center_layout);
        View gifHead = detailHead(g);
        AdapterView<?> frames = gifHead.findViewById(R.id.GifList);
        idleUntil("frames", () -> frames.getAdapter() != null);
        View frame = row(frames, 0).findViewById(R.id.GifImage);
        idleUntil("the GIF", () -> frame.getBackground() instanceof GifDrawable);
        tap(gifHead.findViewById(R.id.click));
        idleUntil("liked", () -> shown(gifHead, R.id.num).equals("1"));
        // The GIF like is the second click row, since the picture like above is the first, and it
        // is stored under column 15 with click type 1.
        assertEquals("15 1", backend.table("click").get(1).get("columnId") + " " + backend.table("click").get(1).get("clickType"));
    }

    /** Taps the grid's add cell and "from the gallery", and plays the gallery handing back this file. */
    private static void pick(Activity a, File file) {
        GridView grid = a.findViewById(R.id.grideList);
        // The last cell of the upload grid is the add cell, and tapping it opens a popup whose
        // choosepic entry starts the gallery pick.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choosepic));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        // A count of two means one uploaded picture plus the add cell.
        idleUntil("upload", () -> grid.getAdapter().getCount() == 2);
    }

    private static void post(Activity a) {
        click(a, R.id.fabu);
        // The add screen finishes once the post is accepted, and only then is its success toast
        // checked.
        idleUntil("sent", a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postAStarAndAGif() throws Exception {
        logIn("amy", "1");
        File dir = Files.createTempDirectory("pics").toFile();
        File png = new File(dir, "me.png");
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        File gif = new File(dir, "fun.gif");
        Files.write(gif.toPath(), GIF);
        MeituActivity a = openSection();
        Fragment stars = tab(a);
        // The edit button in the first tab's header opens the star form, so the posted star gets
        // type 1.
        tap(row(list(stars), 0).findViewById(R.id.edit));
        AddXiaoHuaXiaoCaoActivity add = follow(AddXiaoHuaXiaoCaoActivity.class);
        assertEquals("校花", text(add, R.id.title));
        assertEquals("请填写年级", message(add.findViewById(R.id.fabu)));
        type(add, R.id.nianji, "大一");
        type(add, R.id.zuoyouming, "smile");
        // With grade and motto filled, posting without a picture still shows a prompt.
        assertEquals("请上传照片", message(add.findViewById(R.id.fabu)));
        pick(add, png);
        post(add);
        Map<String, Object> star = backend.table("beauty").get(0);
        assertEquals("1 大一 smile amy 北京大学", star.get("type") + " " + star.get("grade") + " " + star.get("aphorism") + " "
                + ((Map<?, ?>) star.get("author")).get("username") + " " + ((Map<?, ?>) star.get("school")).get("name"));
        // The stored upload is the three bytes written to the picked file.
        assertEquals(3, backend.uploads.get((String) star.get("grilIco")).length);
        ((SwipeRefreshLayout.OnRefreshListener) stars).onRefresh();
        later(1000);
        waitFor(list(stars), "[amy]");

        click(a, R.id.qutu);
        Fragment gifs = tab(a);
        // Posting from the fourth tab opens the picture form, and the stored film gets type 2.
        tap(row(list(gifs), 0).findViewById(R.id.edit));
        AddSheYingQuTuActivity addGif = follow(AddSheYingQuTuActivity.class);
        assertEquals("请填写标题", message(addGif.findViewById(R.id.fabu)));
        type(addGif, R.id.biaoti, "dance");
        pick(addGif, gif);
        post(addGif);
        Map<String, Object> film = backend.table("film").get(0);
        assertEquals("2 dance", film.get("type") + " " + film.get("title"));
        ((SwipeRefreshLayout.OnRefreshListener) gifs).onRefresh();
        later(1000);
        waitFor(list(gifs), "[dance]");
    }

    @Test
    public void tabsTakeNoBannerAdsAFailedListAndARebuiltViewAndAGifAfterAComma() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        item("beauty", "1", "star", me, "2016-10-01", "/upload/s.png");
        item("film", "1", "photo", me, "2016-10-01 08:00", "/upload/p.png");
        backend.uploads.put("/upload/g.gif", GIF);
        // The leading comma leaves an empty first image path. The last check shows the GIF still
        // loads from the path after it.
        item("film", "2", "gif", me, "2016-10-02 09:00", ",/upload/g.gif");
        String[] paths = {"/api/adColumn/list.do", "/api/beauty/beautyList.do", "/api/beauty/filmList.do"};
        Backend.Handler[] kept = new Backend.Handler[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // The real handlers are kept so they can be put back after the failure round.
            kept[i] = backend.routes.get(paths[i]);
        }
        answerEmpty(paths[0]);
        failing(paths[1]);
        failing(paths[2]);
        MeituActivity a = openSection();
        settle(1000);
        // pulled up after the list failed: nothing to load
        ((RefreshLayout.OnLoadListener) tab(a)).onLoad();
        later(1000);
        int n = toasts();
        for (int id : new int[]{R.id.sheying, R.id.qutu}) {
            click(a, id);
            settle(1000);
            AbsListView grid = tab(a).getView().findViewById(R.id.grid_view);
            ((AbsListView.OnScrollListener) tab(a)).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        // Across all these steps the toast count must not change: ads answered empty and the
        // failed lists stay silent.
        assertEquals("no error for a column without ads", n, toasts());

        for (int i = 0; i < paths.length; i++) {
            backend.routes.put(paths[i], kept[i]);
        }
        for (int id : new int[]{R.id.xiaohua, R.id.sheying, R.id.qutu}) {
            click(a, id);
            Fragment f = tab(a);
            list(f);
            Object shown = banner(f).getAdapter();
            // Rebuilding a tab's view makes it fetch the banner again, so the adapter object is
            // replaced.
            rebuildView(f);
            idleUntil("banner again", () -> banner(f).getAdapter() != shown);
            assertEquals("the ad once, between its two copies", 3, banner(f).getAdapter().getCount());
        }
        View cell = row(list(tab(a)), 1);
        idleUntil("the GIF after a comma", () -> cell.findViewById(R.id.GifImage).getBackground() instanceof GifDrawable);
    }

    private static Fragment detail(Class<? extends FragmentActivity> cls, Map<String, Object> item) {
        // Opens a detail screen directly with the item's id and column 9, the same extras the
        // section passes.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("messageId", (String) item.get("id"))
                .putExtra("columnId", "9");
        return launch(cls, i).getSupportFragmentManager().findFragmentById(R.id.center_layout);
    }

    @Test
    public void pictureDetailsTakeTapsBeforeTheirItemAndOpenChatWithAnAuthorWithoutSchool() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> photo = item("film", "1", "lake", me, "2016-10-02", "/upload/a.png");
        photo.put("school", null);
        String path = "/api/beauty/filmInfo.do";
        Backend.Handler info = backend.routes.get(path);
        // With the item route failing, the detail header never learns the author or item.
        failing(path);
        // the item failed to load: collect and the author's name do nothing
        for (Class<? extends FragmentActivity> cls : List.of(MyImageDetailActivity.class, MyImageGIFDetailActivity.class)) {
            Fragment f = detail(cls, photo);
            settle(1000);
            tap(f.getView().findViewById(R.id.collection));
            tap(row(list(f), 0).findViewById(R.id.name));
        }
        // Neither detail screen may start chat or any other screen before its item loads.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        backend.routes.put(path, info);
        tap(detailHead(detail(MyImageDetailActivity.class, photo)).findViewById(R.id.name));
        // An author whose item has no school still opens chat, with an empty school extra.
        assertEquals("", started(ChatActivityMy.class).getStringExtra("school"));

        // a like answered after the picture was left
        Map<String, Object> gif = item("film", "2", "cat", me, "2016-10-03", "/upload/g.gif");
        String likes = "/api/infoItems/communalClick.do";
        Backend.Handler like = backend.routes.get(likes);
        for (Class<? extends FragmentActivity> cls : List.of(MyImageDetailActivity.class, MyImageGIFDetailActivity.class)) {
            Fragment f = detail(cls, cls == MyImageDetailActivity.class ? photo : gif);
            View head = detailHead(f);
            CountDownLatch answer = new CountDownLatch(1);
            // The wrapped handler blocks on the latch, so the like answer comes only after the
            // fragment has been removed.
            backend.routes.put(likes, c -> {
                answer.await();
                return like.handle(c);
            });
            tap(head.findViewById(R.id.click));
            f.getFragmentManager().beginTransaction().remove(f).commitNow();
            int n = toasts();
            answer.countDown();
            settle(1000);
            // The late answer must not raise any toast from the removed fragment, on either detail
            // screen.
            assertEquals("no error from the picture left", n, toasts());
        }
    }
}
