/*
 * Drives the jokes and literature tabs of WenYuActvity and the thoughts list of XinLiHuaActivity
 * through Robolectric. Each test first writes rows straight into the backend's tables and then
 * launches the screens. It taps views and idles the main looper until a list shows the titles
 * expected, or until a toast or a started activity appears. The helper piece or thought builds a
 * stored row, openSection or openThoughts opens a list screen, and titles and waitFor read what a
 * list shows. The later tests make endpoints fail or answer with no ads, and check that only one
 * toast comes and that screens close.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.wenyu.*;
import com.oblalio.hischoolactivity.activity.xinlihua.*;
import com.oblalio.hischoolactivity.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.AccountApi;

public class WenyuXinLiHuaTest extends AppTestBase {

    /** A joke or a piece of literature as the stand-in stores a posted one. */
    private Map<String, Object> piece(String table, String title, Map<String, Object> author, String date, int type, int audited) {
        // The row has the keys the list and detail screens read. Each field is filled from the
        // arguments, so a test can choose a piece's date, type and audited value.
        Map<String, Object> row = new LinkedHashMap<>();
        // newId counts up from one shared counter, so ids stay distinct across all tables and the
        // returned row can be matched later by its id.
        row.put("id", backend.newId());
        row.put("title", title);
        row.put("content", title + " text");
        // The author is stored as the member without the password, and the school is taken from
        // the author, so the screens show the poster's school.
        row.put("author", AccountApi.shown(author));
        row.put("school", author.get("school"));
        row.put("publishTime", date);
        row.put("type", type);
        row.put("audited", audited);
        // Rows are appended in call order, so backend.table(table).get(k) gives the k-th stored
        // piece, including ones the app posts later.
        backend.table(table).add(row);
        return row;
    }

    /** The section, opened as the home grid does. */
    private static WenYuActvity openSection() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WenYuActvity.class);
        // The column id 17 is sent on the intent. The report and collection checks further down
        // expect 18 for jokes and 19 for literature, not this value.
        WenYuActvity a = launch(WenYuActvity.class, i.putExtra("titleName", "文娱").putExtra("coiumnID", "17"));
        // The tab fragment is attached after launch, so tab(a) stays null until then. Callers that
        // read the list before this wait would get a null fragment.
        idleUntil("the jokes tab", () -> tab(a) != null);
        return a;
    }

    private static Fragment tab(FragmentActivity a) {
        // This is whatever fragment holds R.id.tab_content at the moment, so after a tab switch it
        // is the new tab's fragment.
        return a.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    private static ListView list(Fragment f) {
        ListView list = f.getView().findViewById(R.id.list);
        // The adapter is set only after the fragment has set up its list. Reading counts before
        // that would fail on a null adapter.
        idleUntil("list", () -> list.getAdapter() != null);
        return list;
    }

    /** The titles shown: the groups of the jokes list, or the rows under a list's header. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // An ExpandableListView is read through its group adapter, one title per group. Any other
        // list is read row by row from its plain adapter.
        ExpandableListAdapter groups = list instanceof ExpandableListView ? ((ExpandableListView) list).getExpandableListAdapter() : null;
        // Plain lists carry a header at position 0, so they have count - 1 titles. For example, an
        // adapter count of 3 gives two titles, read from rows 1 and 2.
        int n = groups != null ? groups.getGroupCount() : list.getAdapter().getCount() - 1;
        for (int i = 0; i < n; i++) {
            // getGroupView is called with a null convertView, so each call builds a fresh group
            // view from the adapter's current data.
            out.add(shown(groups != null ? groups.getGroupView(i, false, null, list) : row(list, i + 1), R.id.title));
        }
        return out;
    }

    private static void waitFor(ListView list, String titles) {
        // The titles are compared in List.toString form, so callers pass the expected text such as
        // "[j-new, j-old]".
        idleUntil(titles, () -> titles(list).toString().equals(titles));
    }

    private static String tapped(View v) {
        // The toast count is taken before the tap, so nextToast looks past any earlier toast and
        // returns the one this tap raised.
        int n = toasts();
        tap(v);
        return nextToast(n);
    }

    private static Intent next() {
        // Robolectric records each activity start, and this call takes the next recorded one. It
        // gives null when nothing was started, which detailNotLoaded relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void refresh(Fragment f) {
        ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The detail's header once the item shows. */
    private static View head(FragmentActivity d) {
        ListView comments = d.findViewById(R.id.list);
        idleUntil("comments", () -> comments.getAdapter() != null);
        // The item is shown in row 0 of the comments list, which is the header.
        View head = row(comments, 0);
        // The time field stays empty until the item has loaded, so a non-empty time means every
        // header field has been filled.
        idleUntil("item", () -> shown(head, R.id.time).length() > 0);
        return head;
    }

    @Test
    public void jokesListVoteOnceReportSortFilterSearchAndPostAJoke() throws Exception {
        // amy is logged in and ben is a second member; each gets a school id of its own, and the
        // list checks read these schools back.
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        // j-old is by ben and j-new by amy with a later date, so the newest-first list reads
        // [j-new, j-old].
        Map<String, Object> old = piece("joke", "j-old", ben, "2016-10-01", 0, 0);
        piece("joke", "j-new", me, "2016-10-02", 0, 0);
        WenYuActvity a = openSection();
        assertEquals("文娱 笑话 校园文学", text(a, R.id.title) + " " + text(a, R.id.xiaohua) + " " + text(a, R.id.xiaoyuanwenxue));
        ExpandableListView jokes = (ExpandableListView) list(tab(a));
        waitFor(jokes, "[j-new, j-old]");
        // Group 1 is j-old, the second entry in that order.
        View group = jokes.getExpandableListAdapter().getGroupView(1, false, null, jokes);
        assertEquals("ben 清华大学 2016-10-01", shown(group, R.id.connt) + " " + shown(group, R.id.school) + " " + shown(group, R.id.time));

        // one vote a member: up once, then down is refused
        View child = jokes.getExpandableListAdapter().getChildView(1, 0, true, null, jokes);
        assertEquals("j-old text", shown(child, R.id.content));
        tap(child.findViewById(R.id.shang));
        // The up count goes from 0 to 1. The down tap that follows is refused with a toast, and
        // the down count stays 0.
        idleUntil("+1", () -> shown(child, R.id.shangNum).equals("1"));
        assertEquals(" 请勿重复点击", tapped(child.findViewById(R.id.xiass)));
        assertEquals("0", shown(child, R.id.xiaNumss));
        tap(child.findViewById(R.id.report));
        Intent report = follow(JUBaoActivity.class).getIntent();
        // The report carries the joke's id and column 18.
        assertEquals(old.get("id") + " 18", report.getStringExtra("messageId") + " " + report.getStringExtra("columnId"));

        View head = row(jokes, 0);
        // hotNum reorders the list, putting j-old first; j-old holds the one up vote and j-new has
        // none.
        tap(head.findViewById(R.id.hotNum));
        waitFor(jokes, "[j-old, j-new]");
        // lookMe keeps only amy's own pieces, which leaves j-new.
        tap(head.findViewById(R.id.lookMe));
        waitFor(jokes, "[j-new]");
        // A refresh drops the filter and shows both jokes again.
        refresh(tab(a));
        waitFor(jokes, "[j-new, j-old]");
        // Searching with an empty field only raises a toast and leaves the list as it is.
        assertEquals("请输入您要搜索的内容", tapped(head.findViewById(R.id.search)));
        ((TextView) head.findViewById(R.id.searchText)).setText("old");
        tap(head.findViewById(R.id.search));
        waitFor(jokes, "[j-old]");

        tap(head.findViewById(R.id.edit));
        AddXiaoHuaActivity add = follow(AddXiaoHuaActivity.class);
        // Publishing checks the title first and then the body, with one toast for each missing
        // field, before the joke is sent.
        assertEquals("请输入标题", tapped(add.findViewById(R.id.fabu)));
        type(add, R.id.biaoti, "j-mine");
        assertEquals("请输入正文", tapped(add.findViewById(R.id.fabu)));
        type(add, R.id.content, "j-mine text");
        assertEquals("发布成功", tapped(add.findViewById(R.id.fabu)));
        assertTrue(add.isFinishing());
        // Index 2 holds the posted joke, because the two seeded jokes come first.
        Map<String, Object> stored = backend.table("joke").get(2);
        // The stored author is amy and the school stored with it is hers, so the app must post as
        // the logged-in member.
        assertEquals("amy 北京大学", ((Map<?, ?>) stored.get("author")).get("username") + " " + ((Map<?, ?>) stored.get("school")).get("name"));
        refresh(tab(a));
        waitFor(jokes, "[j-mine, j-new, j-old]");
    }

    @Test
    public void literatureByTypeDetailLikesOnceCommentsCollectsSharesReportsAndChats() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        // story has type 1 and prose type 2. The literature tab opens on type 1, so it shows
        // [story]; Linsanwen switches the list to type 2.
        piece("literat", "story", ben, "2016-10-01", 1, 0);
        Map<String, Object> prose = piece("literat", "prose", ben, "2016-10-03", 2, 0);
        WenYuActvity a = openSection();
        click(a, R.id.xiaoyuanwenxue);
        ListView list = list(tab(a));
        waitFor(list, "[story]");
        tap(row(list, 0).findViewById(R.id.Linsanwen));
        waitFor(list, "[prose]");
        // Position 1 is clicked because position 0 is the list header.
        shadowOf(list).performItemClick(1);
        WenYuDetailActivity d = follow(WenYuDetailActivity.class);
        View head = head(d);
        ListView comments = d.findViewById(R.id.list);
        // The header shows the column title, the poster, the school, the date, the text and a like
        // count of 0.
        assertEquals("校园文学 ben 清华大学 2016-10-03 prose text 0", shown(head, R.id.title) + " " + shown(head, R.id.name) + " "
                + shown(head, R.id.schoolss) + " " + shown(head, R.id.time) + " " + shown(head, R.id.content) + " " + shown(head, R.id.num));

        // A second like is refused with a toast, so the count stays at 1.
        assertEquals("点赞成功", tapped(head.findViewById(R.id.click)));
        assertEquals("1", shown(head, R.id.num));
        assertEquals("请勿重复点赞！", tapped(head.findViewById(R.id.click)));
        type(d, R.id.contents, "moving");
        assertEquals("发布成功", tapped(d.findViewById(R.id.push)));
        // A count of 2 means the header plus the one new comment.
        idleUntil("comment", () -> comments.getAdapter().getCount() == 2);
        assertEquals("moving amy", shown(row(comments, 1), R.id.content) + " " + shown(row(comments, 1), R.id.name));
        assertEquals("收藏成功", tapped(d.findViewById(R.id.collection)));
        assertEquals("请不要重复收藏", tapped(d.findViewById(R.id.collection)));
        Map<String, Object> kept = backend.table("collection").get(0);
        // The collection record holds the item id, category 19 and module literatArt. A second
        // collect is refused before the record is read.
        assertEquals(prose.get("id") + " 19 literatArt", kept.get("infoId") + " " + kept.get("cat") + " " + kept.get("module"));

        tap(d.findViewById(R.id.share));
        // Sharing starts a chooser, not a direct share target.
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        tap(d.findViewById(R.id.report));
        // Reports from literature carry column 19, where joke reports carry 18.
        assertEquals("19", next().getStringExtra("columnId"));
        tap(head.findViewById(R.id.name));
        Intent chat = next();
        assertEquals(ChatActivityMy.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with ben's id as tagname, ben's school, and amy's id as Mytagname.
        assertEquals(ben.get("id") + " 清华大学 " + me.get("id"), chat.getStringExtra("tagname") + " "
                + chat.getStringExtra("school") + " " + chat.getStringExtra("Mytagname"));
    }

    @Test
    public void postLiteratureChecksTitleAndTextPublishesAndKeepsDraftsApart() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        WenYuActvity a = openSection();
        click(a, R.id.xiaoyuanwenxue);
        ListView list = list(tab(a));
        // The edit button sits in the header row at position 0 of the list.
        tap(row(list, 0).findViewById(R.id.edit));
        AddXiaoYuanWenXueActivity add = follow(AddXiaoYuanWenXueActivity.class);
        assertEquals("校园文学", text(add, R.id.title));
        assertEquals("请输入标题", tapped(add.findViewById(R.id.fabu)));
        type(add, R.id.biaoti, "moon");
        assertEquals("请输入正文", tapped(add.findViewById(R.id.fabu)));
        // shige is picked before publishing, and the stored poem's type of 3 shows that the pick
        // was used.
        click(add, R.id.shige);
        type(add, R.id.content, "moon text");
        assertEquals("发布成功", tapped(add.findViewById(R.id.fabu)));
        assertTrue(add.isFinishing());

        tap(row(list, 0).findViewById(R.id.edit));
        AddXiaoYuanWenXueActivity draft = follow(AddXiaoYuanWenXueActivity.class);
        // The draft is typed with a title only. caogao saves it without the body check that fabu
        // makes.
        click(draft, R.id.shige);
        type(draft, R.id.biaoti, "sun");
        assertEquals("已存为草稿", tapped(draft.findViewById(R.id.caogao)));
        // Row 0 is the poem published first: it has type 3, audited 0 and amy as author and
        // school.
        Map<String, Object> poem = backend.table("literat").get(0);
        assertEquals("3 0 " + me.get("id") + " 1", poem.get("type") + " " + poem.get("audited") + " "
                + ((Map<?, ?>) poem.get("author")).get("id") + " " + ((Map<?, ?>) poem.get("school")).get("id"));
        // Row 1 is the draft, stored with audited 2.
        assertEquals("2", String.valueOf(backend.table("literat").get(1).get("audited")));
        // Linshige lists type 3, and only [moon] appears, so the draft with audited 2 is left out.
        tap(row(list, 0).findViewById(R.id.Linshige));
        waitFor(list, "[moon]");
    }

    /** A published thought as the stand-in stores one. */
    private Map<String, Object> thought(String title, Map<String, Object> poster, String type, String anonymous, String time) {
        Map<String, Object> row = new LinkedHashMap<>();
        // The type, anonymous and status fields are strings here, unlike the integer fields that
        // piece stores.
        row.put("id", backend.newId());
        row.put("poster", AccountApi.shown(poster));
        row.put("time", time);
        row.put("title", title);
        row.put("type", type);
        row.put("anonymous", anonymous);
        row.put("content", title + " text");
        row.put("status", "0");
        backend.table("thought").add(row);
        return row;
    }

    private static Fragment openThoughts() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XinLiHuaActivity.class).putExtra("titleName", "心里话");
        XinLiHuaActivity a = launch(XinLiHuaActivity.class, i);
        assertEquals("心里话", text(a, R.id.title));
        // The thoughts list is the fragment in R.id.center_layout.
        return a.getSupportFragmentManager().findFragmentById(R.id.center_layout);
    }

    @Test
    public void thoughtsByTypeSearchMySchoolRefreshNextPageAndBanner() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        // Eleven type-1 thoughts are seeded: amy posts the even numbers, ben the odd ones, and t11
        // is anonymous. The times rise with i, so newest first runs t11 down to t1.
        for (int i = 1; i <= 11; i++) {
            thought("t" + i, i % 2 == 0 ? me : ben, "1", i == 11 ? "1" : "0", "2016-10-" + (10 + i) + " 08:00:00");
        }
        // sorry has type 2 and an earlier time, so it appears only under the type-2 filter.
        thought("sorry", ben, "2", "0", "2016-09-01 08:00:00");
        Fragment f = openThoughts();
        ListView list = list(f);
        // The first page holds ten titles, so t1 is left for the next page.
        waitFor(list, "[t11, t10, t9, t8, t7, t6, t5, t4, t3, t2]");
        // Row 1 is t11, which is anonymous: the name shows the anonymous label while the school is
        // still shown.
        assertEquals("匿名 清华大学 2016-10-21", shown(row(list, 1), R.id.connt) + " " + shown(row(list, 1), R.id.school) + " " + shown(row(list, 1), R.id.time));
        // Row 3 is t9, posted by ben and not anonymous, so his name shows.
        assertEquals("ben", shown(row(list, 3), R.id.connt));
        ((RefreshLayout.OnLoadListener) f).onLoad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        idleUntil("next page", () -> titles(list).size() == 11);
        assertEquals("t1", titles(list).get(10));

        View head = row(list, 0);
        // zq lists the type-2 thoughts, and bb switches back to type 1.
        tap(head.findViewById(R.id.zq));
        waitFor(list, "[sorry]");
        tap(head.findViewById(R.id.bb));
        waitFor(list, "[t11, t10, t9, t8, t7, t6, t5, t4, t3, t2]");
        ((TextView) head.findViewById(R.id.searchText)).setText("t1");
        tap(head.findViewById(R.id.search));
        waitFor(list, "[t11, t10, t1]");
        // lookMe applies on top of the search: of t11, t10 and t1, only t10 is amy's.
        tap(head.findViewById(R.id.lookMe));
        waitFor(list, "[t10]");
        // A refresh clears both the search and the lookMe filter.
        refresh(f);
        waitFor(list, "[t11, t10, t9, t8, t7, t6, t5, t4, t3, t2]");

        // The banner is the view of a child fragment. Tapping its first page opens WebViewActivity
        // with the ad's URL.
        ViewPager banner = (ViewPager) f.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
        idleUntil("banner", () -> banner.getChildCount() > 0);
        tap(banner.getChildAt(0));
        assertEquals("http://203.0.113.10/ad/thought", follow(WebViewActivity.class).getIntent().getStringExtra("URL"));
    }

    @Test
    public void postAnonymousThoughtDetailHidesPosterLikesCommentsCollectsReportsAndChats() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        Map<String, Object> ben = member("ben", "pw", "2");
        thought("hello", ben, "2", "0", "2016-09-01 08:00:00");
        Fragment f = openThoughts();
        ListView list = list(f);
        tap(row(list, 0).findViewById(R.id.edit));
        AddXinLiHuaActivity add = follow(AddXinLiHuaActivity.class);
        assertEquals("心里话", text(add, R.id.title));
        // A title of a single space counts as missing, the same as an empty one.
        type(add, R.id.biaoti, " ");
        assertEquals("请输入标题", tapped(add.findViewById(R.id.fabu)));
        type(add, R.id.biaoti, "secret");
        assertEquals("请输入正文", tapped(add.findViewById(R.id.fabu)));
        // zq picks type 2 and nimingLin marks the post anonymous; the stored row below shows both.
        click(add, R.id.zq);
        click(add, R.id.nimingLin);
        type(add, R.id.content, "secret text");
        assertEquals("发布成功", tapped(add.findViewById(R.id.fabu)));
        assertTrue(add.isFinishing());
        // Index 1 holds amy's post, stored with type 2, anonymous 1, status 0 and amy as poster.
        Map<String, Object> stored = backend.table("thought").get(1);
        assertEquals("2 1 0 " + me.get("id"), stored.get("type") + " " + stored.get("anonymous") + " " + stored.get("status") + " "
                + ((Map<?, ?>) stored.get("poster")).get("id"));

        // Under type 2, secret comes before the older hello.
        tap(row(list, 0).findViewById(R.id.zq));
        waitFor(list, "[secret, hello]");
        shadowOf(list).performItemClick(1);
        XinLiHuaDetailActivity d = follow(XinLiHuaDetailActivity.class);
        View head = head(d);
        // The name shows the anonymous label even though the poster is amy, while amy's school
        // still shows.
        assertEquals("心里话 secret 匿名 北京大学 secret text 0", shown(head, R.id.title) + " " + shown(head, R.id.titless) + " "
                + shown(head, R.id.name) + " " + shown(head, R.id.schoolss) + " " + shown(head, R.id.content) + " " + shown(head, R.id.num));
        // Tapping the name of an anonymous poster raises a toast and starts no chat.
        assertEquals("不能聊天哦", tapped(head.findViewById(R.id.name)));
        assertEquals("点赞成功", tapped(head.findViewById(R.id.click)));
        assertEquals("1", shown(head, R.id.num));
        assertEquals("请勿重复点赞！", tapped(head.findViewById(R.id.click)));
        type(d, R.id.contents, "me too");
        assertEquals("发布成功", tapped(d.findViewById(R.id.push)));
        // The list is looked up again because head(d) already waited on it; a count of 2 means the
        // header plus the new comment.
        idleUntil("comment", () -> ((ListView) d.findViewById(R.id.list)).getAdapter().getCount() == 2);
        assertEquals("收藏成功", tapped(d.findViewById(R.id.collection)));
        Map<String, Object> kept = backend.table("collection").get(0);
        // The thought's collection record uses category 21 and module thought.
        assertEquals(stored.get("id") + " 21 thought", kept.get("infoId") + " " + kept.get("cat") + " " + kept.get("module"));
        tap(d.findViewById(R.id.report));
        assertEquals("21", next().getStringExtra("columnId"));
        tap(head.findViewById(R.id.LinBack));
        assertTrue(d.isFinishing());

        // a poster who shows his name can be chatted with
        shadowOf(list).performItemClick(2);
        tap(head(follow(XinLiHuaDetailActivity.class)).findViewById(R.id.name));
        Intent chat = next();
        assertEquals(ChatActivityMy.class.getName() + " " + ben.get("id"), chat.getComponent().getClassName() + " " + chat.getStringExtra("tagname"));
    }

    /** A detail whose item failed to load: the name, collect and like do nothing; the back arrow closes it. */
    private static void detailNotLoaded(FragmentActivity d, int n) {
        ListView comments = d.findViewById(R.id.list);
        // The header row exists once the adapter is set, even when the item failed to load.
        idleUntil("comments", () -> comments.getAdapter() != null);
        View head = row(comments, 0);
        // This takes the toast raised by the failed load, so that toast is not counted against the
        // taps below.
        nextToast(n);
        tap(head.findViewById(R.id.name));
        tap(d.findViewById(R.id.collection));
        tap(head.findViewById(R.id.click));
        settle(1000);
        // After the three taps only the load-failure toast has come, and no activity has been
        // started.
        assertEquals(n + 1, toasts());
        assertEquals(null, next());
        tap(head.findViewById(R.id.back));
        assertTrue(d.isFinishing());
    }

    @Test
    public void jokesTabAfterStopVoteOnItsRowBannerRebuiltOrEmptyAndLoadMoreAfterFailure() throws Exception {
        Map<String, Object> me = logIn("amy", "1");
        piece("joke", "j1", me, "2016-10-01", 0, 0);
        piece("joke", "j2", me, "2016-10-02", 0, 0);
        // The jokes tab is opened through its own controller, so the activity can be taken through
        // pause, state save and stop.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WenYuActvity.class).putExtra("titleName", "文娱").putExtra("coiumnID", "17");
        ActivityController<WenYuActvity> c = Robolectric.buildActivity(WenYuActvity.class, i).setup();
        c.pause().saveInstanceState(new Bundle()).stop();
        WenYuActvity a = c.get();
        idleUntil("columns", () -> text(a, R.id.xiaohua).equals("笑话"));
        // After restart and resume the jokes tab must be attached again and must show both jokes.
        c.restart().resume();
        idleUntil("the jokes tab after coming back", () -> tab(a) != null);
        ExpandableListView jokes = (ExpandableListView) list(tab(a));
        waitFor(jokes, "[j2, j1]");

        // the +1 lands on the row voted on, though another row was laid out meanwhile
        View first = jokes.getExpandableListAdapter().getChildView(0, 0, true, null, jokes);
        // The child view for row 1 is built after the click, and the +1 must still show on the row
        // that was tapped.
        first.findViewById(R.id.shang).performClick();
        jokes.getExpandableListAdapter().getChildView(1, 0, true, null, jokes);
        idleUntil("+1 on the row voted on", () -> shown(first, R.id.shangNum).equals("1"));

        // The banner has three pages before the view is rebuilt and three after.
        assertEquals(3, bannerPages(tab(a)));
        // The count of list calls is taken before the rebuild, so the wait below proves the
        // rebuilt view asked for the list again.
        long before = asked("/api/literatArt/jokeList.do");
        rebuildView(tab(a));
        assertEquals(3, bannerPages(tab(a)));
        idleUntil("the list asked again", () -> asked("/api/literatArt/jokeList.do") > before);
        // From here on, the list calls fail and the ad list comes back empty.
        failing("/api/literatArt/jokeList.do");
        answerEmpty("/api/adColumn/list.do");
        int n = toasts();
        click(a, R.id.xiaohua);
        nextToast(n);
        settle(1000);
        // Only one toast comes from both the failed list call and the empty ad list.
        assertEquals(n + 1, toasts());
        ((RefreshLayout.OnLoadListener) tab(a)).onLoad();
        later(1000);
    }

    @Test
    public void literatureBannerRebuiltLoadMoreAfterFailureAndDetailNotLoaded() throws Exception {
        logIn("amy", "1");
        WenYuActvity a = openSection();
        click(a, R.id.xiaoyuanwenxue);
        assertEquals(3, bannerPages(tab(a)));
        long before = asked("/api/literatArt/literatList.do");
        rebuildView(tab(a));
        assertEquals(3, bannerPages(tab(a)));
        idleUntil("the list asked again", () -> asked("/api/literatArt/literatList.do") > before);
        // The literature list fails from here. Switching back to the tab gives one toast, which is
        // consumed, and then load more is run against the failure.
        failing("/api/literatArt/literatList.do");
        int n = toasts();
        click(a, R.id.xiaoyuanwenxue);
        nextToast(n);
        ((RefreshLayout.OnLoadListener) tab(a)).onLoad();
        later(1000);

        // The item call fails, so the detail for id 1 never fills its header.
        failing("/api/literatArt/literatInfo.do");
        n = toasts();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WenYuDetailActivity.class).putExtra("id", "1").putExtra("title", "校园文学");
        detailNotLoaded(launch(WenYuDetailActivity.class, i), n);
        // The add screen is opened without extras, and its back button must still close it.
        AddXiaoYuanWenXueActivity add = launch(AddXiaoYuanWenXueActivity.class);
        tap(add.findViewById(R.id.back));
        assertTrue(add.isFinishing());
    }

    @Test
    public void thoughtsLoadMoreAfterFailureBannerRebuiltOrEmptyAndDetailNotLoaded() throws Exception {
        logIn("amy", "1");
        // The thoughts list fails from the first call, so opening the screen gives a toast.
        failing("/api/thought/list.do");
        int n = toasts();
        Fragment f = openThoughts();
        nextToast(n);
        ((RefreshLayout.OnLoadListener) f).onLoad();
        later(1000);
        assertEquals(3, bannerPages(f));
        n = toasts();
        // Rebuilding the view asks for the failing list again and raises a toast, while the banner
        // keeps its three pages.
        rebuildView(f);
        nextToast(n);
        assertEquals(3, bannerPages(f));
        // With an empty ad list, a rebuild still gives only the one toast from the failing list.
        answerEmpty("/api/adColumn/list.do");
        n = toasts();
        rebuildView(f);
        nextToast(n);
        settle(1000);
        assertEquals(n + 1, toasts());
        // The back button of the thoughts screen closes it.
        tap(f.getActivity().findViewById(R.id.back));
        assertTrue(f.getActivity().isFinishing());

        // The item call fails, so the thoughts detail stays empty, and detailNotLoaded checks that
        // its name, collect and like taps do nothing.
        failing("/api/thought/get.do");
        n = toasts();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XinLiHuaDetailActivity.class).putExtra("id", "1").putExtra("title", "心里话");
        detailNotLoaded(launch(XinLiHuaDetailActivity.class, i), n);
        AddXinLiHuaActivity add = launch(AddXinLiHuaActivity.class);
        tap(add.findViewById(R.id.back));
        assertTrue(add.isFinishing());
    }
}
