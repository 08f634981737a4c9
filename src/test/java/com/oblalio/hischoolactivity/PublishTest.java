/*
 * Robolectric tests of the screen that lists a member's own posts, drafts and favourites, driven
 * through the real login and main screen. Each test seeds the backend's tables with `post` and
 * `favourite`, opens the screen with `open`, and reads rows from whichever fragment sits in the
 * tab container, so `tab` and `list` are looked up again after every tab switch. Pages hold ten
 * rows under a header. `nextPage` loads the next page as a pull-up would, and `chip` applies a
 * filter. Routes are swapped for failing handlers and restored from saved ones to check recovery.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.activity.MyFaBuActivity;
import com.oblalio.hischoolactivity.activity.wenyu.WenYuDetailActivity;
import com.oblalio.hischoolactivity.bean.CollectionResultRow;
import com.oblalio.hischoolactivity.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import backend.AccountApi;
import backend.Backend;

public class PublishTest extends AppTestBase {

    /** Logs in and opens 我的收藏与发布 from the main screen's entry. */
    private MyFaBuActivity open(String name) throws Exception {
        // Logging in through the UI stores the session the list requests use. The password must
        // match the "pw" that the tests give `member`.
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.username, name);
        type(a, R.id.password, "pw");
        click(a, R.id.login);
        // `follow` returns the activity that the login started; its entry button then starts the
        // screen under test.
        click(follow(MainActivity.class), R.id.myFaBu);
        return follow(MyFaBuActivity.class);
    }

    /** A post as the section's stand-in class stores it: its poster, then the fields given. */
    private String post(Map<String, Object> by, String table, Object... fields) {
        // A LinkedHashMap keeps the keys in insertion order, so each row keeps the layout it was
        // built with.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", backend.newId());
        // The video, thought and journey tables name the poster's column "poster"; every other
        // table calls it "author".
        row.put(List.of("video", "thought", "journey").contains(table) ? "poster" : "author", AccountApi.shown(by));
        row.put("school", by.get("school"));
        // The fields are read as key/value pairs, so an even count is required. ("title", "t1",
        // "status", "0") gives two columns.
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        backend.table(table).add(row);
        // The id is returned so that tests can compare it with the extras of the detail screen the
        // row opens.
        return (String) row.get("id");
    }

    /** A favourite as collection/add.do stores it. */
    private void favourite(Map<String, Object> by, String module, String cat, String infoId, String title) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("infoId", infoId);
        row.put("title", title);
        row.put("icon", "");
        // The list shows the introduction under each title; the first test over favourites asserts
        // "n1 text" from this.
        row.put("introduction", title + " text");
        row.put("cat", cat);
        row.put("module", module);
        row.put("id", backend.newId());
        // The favourites list is filtered by this member id, so rows added for another member
        // never appear.
        row.put("memberId", by.get("id"));
        backend.table("collection").add(row);
    }

    private static Fragment tab(MyFaBuActivity a) {
        // Switching tabs replaces this fragment, so callers look it up again rather than keeping a
        // reference.
        return a.getSupportFragmentManager().findFragmentById(R.id.tab_contents);
    }

    private static ListView list(MyFaBuActivity a) {
        // Loading is asynchronous: the fragment, its view and the list's adapter can each still be
        // missing when this is called.
        idleUntil("the list", () -> tab(a) != null && tab(a).getView() != null
                && ((ListView) tab(a).getView().findViewById(R.id.list)).getAdapter() != null);
        return tab(a).getView().findViewById(R.id.list);
    }

    /** The titles of the rows under the list's header. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Position 0 is the header, so rows start at 1 and `getCount() - 1` titles are read.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            out.add(shown(list.getAdapter().getView(i, null, list), R.id.title));
        }
        return out;
    }

    private static void waitFor(MyFaBuActivity a, String titles) {
        // Compares the list's string form, such as "[t9, t8]", so the expected value also covers
        // order and count.
        idleUntil(titles, () -> titles(list(a)).toString().equals(titles));
    }

    private static void chip(MyFaBuActivity a, int id) {
        tab(a).getView().findViewById(id).performClick();
        // Idling the main looper runs the reload that the click posted before the caller looks at
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void nextPage(MyFaBuActivity a) {
        ((RefreshLayout.OnLoadListener) tab(a)).onLoad();
        // Calls the fragment's load callback directly, as a pull-up does, then lets delayed
        // main-thread work run for one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Taps a row: the screen it starts and its extras. */
    private static String opened(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        // This takes the intent the tap started off Robolectric's queue, so each call sees only
        // its own tap.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Bundle extras = i.getExtras();
        // The regex keeps only the text after the last dot, which leaves the bare class name.
        StringBuilder s = new StringBuilder(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Sorting the extras' keys makes the text stable, for example "MyImageDetailActivity
        // columnId=9 messageId=2".
        for (String key : new TreeSet<>(extras.keySet())) {
            s.append(" ").append(key).append("=").append(extras.getString(key));
        }
        return s.toString();
    }

    @Test
    public void postsAndDraftsByModuleNextPageAndChips() throws Exception {
        // Another member's post must not appear. The literat post with audited 2 belongs to the
        // drafts tab, and the mutualHelp post with audited 1 belongs to the posts tab.
        Map<String, Object> me = member("amy", "pw", "1");
        post(member("ben", "pw", "2"), "thought", "title", "ben's", "status", "0");
        post(me, "literat", "title", "draft", "content", "draft text", "type", 1L, "audited", 2L);
        post(me, "video", "title", "v", "introduction", "v intro", "videos", "/upload/v.mp4", "status", "0");
        post(me, "mutualHelp", "title", "help", "content", "help text", "type", 1L, "audited", 1L, "images", "/upload/h1.png,/upload/h2.png");
        for (int i = 1; i <= 9; i++) {
            post(me, "thought", "title", "t" + i, "content", "t" + i + " text", "status", "0");
        }
        MyFaBuActivity a = open("amy");
        assertEquals("我的收藏与发布 我的发布 我的收藏 我的草稿", text(a, R.id.title) + " " + text(a, R.id.news) + " "
                + text(a, R.id.hot) + " " + text(a, R.id.call));
        // The ten newest rows fill the first page: nine thoughts and then the help post. The older
        // video is pushed to page two.
        waitFor(a, "[t9, t8, t7, t6, t5, t4, t3, t2, t1, help]");
        ListView list = list(a);
        // Position 10 is the tenth row after the header, the help post; its introduction comes
        // from the post's content.
        assertEquals("help text", shown(list.getAdapter().getView(10, null, list), R.id.introduction));

        nextPage(a);
        waitFor(a, "[t9, t8, t7, t6, t5, t4, t3, t2, t1, help, v]");
        // a video's icon is its preview picture
        assertEquals("/upload/v1.jpg", ((CollectionResultRow) list.getAdapter().getItem(11)).getIcon());
        // The chip filters the posts tab down to a single module, leaving only the help post.
        chip(a, R.id.txhz);
        waitFor(a, "[help]");

        // The drafts tab shows only the literat post; the spxx chip then filters it to videos,
        // where no draft exists.
        click(a, R.id.call);
        waitFor(a, "[draft]");
        chip(a, R.id.spxx);
        waitFor(a, "[]");
    }

    @Test
    public void favouritesByModuleAndNextPage() throws Exception {
        Map<String, Object> me = member("amy", "pw", "1");
        // The other member's favourite must not appear, so the posts below fill the list alone.
        favourite(member("ben", "pw", "2"), "pictures", "9", "1", "ben's");
        favourite(me, "pictures", "9", "2", "photo");
        for (int i = 1; i <= 10; i++) {
            favourite(me, "news", "3", "n" + i, "n" + i);
        }
        MyFaBuActivity a = open("amy");
        click(a, R.id.hot);
        // Ten news favourites fill page one, newest first, and the older photo arrives with the
        // next page.
        waitFor(a, "[n10, n9, n8, n7, n6, n5, n4, n3, n2, n1]");
        assertEquals("n1 text", shown(list(a).getAdapter().getView(10, null, list(a)), R.id.introduction));
        nextPage(a);
        waitFor(a, "[n10, n9, n8, n7, n6, n5, n4, n3, n2, n1, photo]");
        // The target activity and columnId follow each favourite's cat: cat 9 opens the image
        // detail and cat 3 opens the news detail.
        assertEquals("MyImageDetailActivity columnId=9 messageId=2", opened(list(a), 11));
        assertEquals("BaoLiaoNewDetailActivity columnId=3 messageId=n10", opened(list(a), 1));
        chip(a, R.id.mtb);
        waitFor(a, "[photo]");
    }

    @Test
    public void aRowOpensItsDetailByModuleAndColumn() throws Exception {
        Map<String, Object> me = member("amy", "pw", "1");
        // The poem is added first, so it is the oldest post and lands alone on page two.
        String poem = post(me, "literat", "title", "poem", "content", "poem text", "type", 1L, "audited", 0L, "publishTime", "2016-10-01");
        String video = post(me, "video", "title", "v", "videos", "/upload/v.mp4", "status", "0");
        String news = post(me, "news", "title", "n", "audited", 0L);
        String hot = post(me, "hotArgument", "title", "h", "audited", 0L);
        String notice = post(me, "notice", "title", "no", "audited", 0L);
        String star = post(me, "beauty", "aphorism", "star", "type", "1");
        String star2 = post(me, "beauty", "aphorism", "star2", "type", "2");
        String photo = post(me, "film", "title", "photo", "type", "1");
        String gif = post(me, "film", "title", "gif", "type", "2");
        String thought = post(me, "thought", "title", "t", "status", "0");
        String journey = post(me, "journey", "from", "x", "to", "y", "status", "0");
        MyFaBuActivity a = open("amy");
        // Journeys are titled "from->to" and beauty rows are titled by their aphorism. Posts run
        // newest first.
        waitFor(a, "[x->y, t, gif, photo, star2, star, no, h, n, v]");
        nextPage(a);
        waitFor(a, "[x->y, t, gif, photo, star2, star, no, h, n, v, poem]");

        List<String> seen = new ArrayList<>();
        // Taps each row of page one in turn, so `seen` lines up with the row order asserted above.
        for (int i = 1; i <= 10; i++) {
            seen.add(opened(list(a), i));
        }
        assertEquals(List.of("YiLuDetailActivity columnId=20 messageId=" + journey, "XinLiHuaDetailActivity id=" + thought,
                "MyImageDetailActivity columnId=15 messageId=" + gif, "MyImageDetailActivity columnId=9 messageId=" + photo,
                "MyXiaoHuaCaoActivity id=" + star2 + " type=2", "MyXiaoHuaCaoActivity id=" + star + " type=1",
                "BaoLiaoCallDetailActivity columnId=4 messageId=" + notice, "BaoLiaoHotDetailActivity columnId=2 messageId=" + hot,
                "BaoLiaoNewDetailActivity columnId=3 messageId=" + news, "VideoDetailActivity videId=" + video), seen);

        // the row of the next page opens its own item
        shadowOf(list(a)).performItemClick(11);
        // The poem opens its own detail screen instead of a generic intent, so it is followed and
        // its header is checked.
        WenYuDetailActivity d = follow(WenYuDetailActivity.class);
        assertEquals(poem, d.getIntent().getStringExtra("id"));
        ListView comments = d.findViewById(R.id.list);
        idleUntil("comments", () -> comments.getAdapter() != null);
        View head = comments.getAdapter().getView(0, null, comments);
        // The header is built before the poem arrives, so the test waits for its title before
        // reading the content.
        idleUntil("the poem", () -> shown(head, R.id.titless).equals("poem"));
        assertEquals("poem text", shown(head, R.id.content));
    }

    /**
     * The tab's first list failed and the next page did nothing; the list comes back with a refresh,
     * and a next page that fails is the one the next pull asks for.
     */
    private void nextPageAfterFailures(MyFaBuActivity a, String path, Backend.Handler answers, String first, String all) {
        // The first list failed, so this pull-up has nothing to extend. The test then checks that
        // the refresh still loads page one.
        nextPage(a);
        // The saved handler is restored before the refresh, so the refresh gets real answers.
        backend.routes.put(path, answers);
        ((SwipeRefreshLayout.OnRefreshListener) tab(a)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(a, first);
        // Makes only the next-page request fail. `n` records the toast count so `nextToast` waits
        // for the error toast that follows.
        failing(path);
        int n = toasts();
        nextPage(a);
        nextToast(n);
        // After the failed page, the next pull-up asks for that same page again and returns the
        // eleventh row.
        backend.routes.put(path, answers);
        nextPage(a);
        waitFor(a, all);
    }

    @Test
    public void postsAndFavouritesNextPageAfterAFailedListOrAFailedNextPage() throws Exception {
        // Eleven of each fill one page of ten plus one row, so every next page has exactly one row
        // to bring.
        Map<String, Object> me = member("amy", "pw", "1");
        for (int i = 1; i <= 11; i++) {
            post(me, "thought", "title", "t" + i, "content", "t" + i + " text", "status", "0");
            favourite(me, "news", "3", "n" + i, "n" + i);
        }
        String posts = "/api/publish/list.do", favourites = "/api/collection/list.do";
        // The working handlers are kept so that `nextPageAfterFailures` can put them back after
        // each failure.
        Backend.Handler postAnswers = backend.routes.get(posts), favouriteAnswers = backend.routes.get(favourites);
        failing(posts);
        failing(favourites);
        int n = toasts();
        MyFaBuActivity a = open("amy");
        // The posts tab loads first and fails, which shows an error toast before any row appears.
        nextToast(n);
        nextPageAfterFailures(a, posts, postAnswers, "[t11, t10, t9, t8, t7, t6, t5, t4, t3, t2]",
                "[t11, t10, t9, t8, t7, t6, t5, t4, t3, t2, t1]");
        n = toasts();
        // Opening the favourites tab makes its own failing first request, and that request gives a
        // second toast.
        click(a, R.id.hot);
        nextToast(n);
        nextPageAfterFailures(a, favourites, favouriteAnswers, "[n11, n10, n9, n8, n7, n6, n5, n4, n3, n2]",
                "[n11, n10, n9, n8, n7, n6, n5, n4, n3, n2, n1]");
    }
}
