/*
 * Covers the dorm screens: the list with its banner, paging, search, my-school filter and refresh,
 * the detail page with joining, the creation form with its pictures, and the my-dorms list. Dorms
 * go straight into the backend's dorm table through dorm(), and a member logs in through the login
 * screen before a list is opened. The list fragment sits in center_layout and shows a three-column
 * grid. Its adapter wraps the dorm adapter with a header row and a footer row, so names() unwraps
 * it, while cell() and item clicks count the header's 3 cells first. Picked pictures are files
 * written under Media.dir and served by a provider registered under the media authority.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.activity.MySuSheActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.sushe.CreatSuSheActivity;
import com.oblalio.hischoolactivity.activity.sushe.SuSheActivity;
import com.oblalio.hischoolactivity.activity.sushe.SuSheDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.AccountApi;
import backend.Backend;

public class DormTest extends AppTestBase {

    /**
     * Every member here has password pw, so only the name varies.
     */
    private MainActivity logIn(String name) {
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.username, name);
        type(a, R.id.password, "pw");
        click(a, R.id.login);
        return follow(MainActivity.class);
    }

    /** A dorm as the stand-in stores a saved one. */
    private void dorm(String name, Map<String, Object> owner) {
        Map<String, Object> p = new LinkedHashMap<>();
        // The owner as the backend shows a member; the same entry serves as creator and as the
        // only resident.
        p.put("memberUser", AccountApi.shown(owner));
        // The row starts as a copy of p, so it carries the owner under memberUser as well as in
        // dormPersonnel.
        Map<String, Object> row = new LinkedHashMap<>(p);
        row.put("id", backend.newId());
        row.put("dormName", name);
        // The address is the name plus #501, so d10 reads d10#501 on its page.
        row.put("dormAddress", name + "#501");
        row.put("school", owner.get("school"));
        // Kept in a mutable list so the residents can grow when a member joins.
        row.put("dormPersonnel", new ArrayList<>(List.of(p)));
        backend.table("dorm").add(row);
    }

    private static GridView grid(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.center_layout);
        // The fragment's view and the grid's adapter exist only after the fragment has been
        // created and its first load set up, so wait for both before returning the grid.
        idleUntil("the dorms", () -> f != null && f.getView() != null && ((GridView) f.getView().findViewById(R.id.grideList)).getAdapter() != null);
        return f.getView().findViewById(R.id.grideList);
    }

    /** The names the grid shows, in order. */
    private static List<String> names(GridView grid) {
        // Unwrapping drops the header and footer cells, so only dorms are counted.
        ListAdapter dorms = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < dorms.getCount(); i++) {
            out.add(((TextView) dorms.getView(i, null, grid).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static void waitFor(GridView grid, String names) {
        // Compares the list's toString form, for example [d11, d10], so order and spacing must
        // match exactly.
        idleUntil(names, () -> names(grid).toString().equals(names));
    }

    /** The view in the first cell at this position of the grid (a header or footer row). */
    private static View cell(GridView grid, int position) {
        // With 9 dorms shown, positions 0 to 2 are the header cells and the footer starts at 12.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String shown(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Texts are joined with single spaces and no leading space.
            s.append(s.length() == 0 ? "" : " ").append(text(a, id));
        }
        return s.toString();
    }

    @Test
    public void listBannerLoadMoreSearchMySchoolRefreshAndJoin() throws Exception {
        // Ten dorms owned by ben, then d11 owned by amy, whose third field differs from ben's.
        Map<String, Object> ben = member("ben", "pw", "2");
        for (int i = 1; i <= 10; i++) {
            dorm("d" + i, ben);
        }
        dorm("d11", member("amy", "pw", "1"));
        logIn("amy");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SuSheActivity.class).putExtra("titleName", "宿舍");
        SuSheActivity a = launch(SuSheActivity.class, i);
        assertEquals("宿舍", text(a, R.id.title));
        GridView grid = grid(a);
        // The first page holds 9 dorms starting from d11, leaving d2 and d1 for the next page.
        waitFor(grid, "[d11, d10, d9, d8, d7, d6, d5, d4, d3]");

        // The banner is a ViewPager inside a child fragment of the list fragment.
        ViewPager banner = (ViewPager) a.getSupportFragmentManager().findFragmentById(R.id.center_layout)
                .getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
        idleUntil("banner", () -> banner.getChildCount() > 0);
        // Tapping the first banner page opens the web screen with the ad's URL.
        tap(banner.getChildAt(0));
        assertEquals("http://203.0.113.10/ad/dorm", follow(WebViewActivity.class).getIntent().getStringExtra("URL"));

        // header, the last row's rest and footer: 3 + 9 + 3 cells; the footer loads the next page
        assertEquals(15, grid.getAdapter().getCount());
        // Position 12 is the first footer cell: 3 header cells plus 9 dorms.
        tap(cell(grid, 12).findViewById(R.id.jiazai));
        waitFor(grid, "[d11, d10, d9, d8, d7, d6, d5, d4, d3, d2, d1]");
        View head = cell(grid, 0);
        int n = toasts();
        tap(head.findViewById(R.id.search));
        // Searching with an empty box only prompts.
        assertEquals("请输入您要搜索的内容", nextToast(n));
        ((TextView) head.findViewById(R.id.searchText)).setText("d1");
        tap(head.findViewById(R.id.search));
        // The search keeps the names containing d1: d11, d10 and d1.
        waitFor(grid, "[d11, d10, d1]");
        tap(head.findViewById(R.id.lookMe));
        // The my-school filter keeps only d11, the one dorm stored with amy's school.
        waitFor(grid, "[d11]");
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().findFragmentById(R.id.center_layout)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Refreshing goes back to the first page alone.
        waitFor(grid, "[d11, d10, d9, d8, d7, d6, d5, d4, d3]");

        // a tap on the header opens nothing; the second dorm opens its page
        shadowOf(grid).performItemClick(0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Position 4 is the second dorm, d10, after the 3 header cells and d11.
        shadowOf(grid).performItemClick(4);
        SuSheDetailActivity d = follow(SuSheDetailActivity.class);
        assertEquals("1", d.getIntent().getStringExtra("type"));
        idleUntil("dorm", () -> text(d, R.id.dormName).equals("d10"));
        // Address, creator and members joined by spaces; ben is both creator and sole member.
        assertEquals("d10#501 ben ben", shown(d, R.id.dormAddress, R.id.creator, R.id.members));
        n = toasts();
        click(d, R.id.join);
        assertEquals("加入成功", nextToast(n));
        idleUntil("members", () -> text(d, R.id.members).equals("ben、amy"));
        click(d, R.id.join);
        // The second join's toast is n+1, since the first join's toast was n.
        assertEquals("您已经是该宿舍成员", nextToast(n + 1));
    }

    /**
     * Each row holds the toast expected when publishing while that step is still missing, the id
     * name of the field to fill and its value; the picture row has only its toast, as the picture
     * is picked separately.
     */
    private static final String[][] FORM = {{"请填写宿舍介绍", "jianjie", "一起学习"}, {"请填写宿舍地址", "detailNum", "3#501"},
            {"请填写宿舍别名", "susheBieMing", "学霸之家"}, {"请填写宿舍人数", "number", "4"}, {"请上传宿舍图片"}};

    /** Opens the picture menu with this view, chooses the gallery and picks a file there. */
    private static void pick(CreatSuSheActivity a, Runnable open, String file) throws Exception {
        // open raises the picture menu, and its gallery choice in the latest popup starts a pick
        // for result.
        open.run();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choosepic));
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The file holds bytes of plus its name, so an upload can later be matched to the file it
        // came from.
        Files.write(new File(Media.dir, file).toPath(), ("bytes of " + file).getBytes());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/files/" + file)));
    }

    @Test
    public void createDormWithPicturesThenMyDormsOpensIt() throws Exception {
        member("amy", "pw", "1");
        MainActivity main = logIn("amy");
        dorm("other", member("ben", "pw", "2"));
        // Media.dir is set before the provider is registered and before any pick writes into it.
        Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, "media");
        SuSheActivity list = launch(SuSheActivity.class);
        // The header's sushe control opens the creation form.
        tap(cell(grid(list), 0).findViewById(R.id.sushe));
        CreatSuSheActivity a = follow(CreatSuSheActivity.class);
        assertEquals("创建宿舍", text(a, R.id.title));
        int n = toasts();
        // Each publish with the step still missing gives that step's toast; the field is then
        // filled, so the next click meets the next check.
        for (String[] step : FORM) {
            click(a, R.id.fabu);
            assertEquals(step[0], nextToast(n++));
            if (step.length > 1) {
                // The id name is turned into a resource id at run time.
                type(a, a.getResources().getIdentifier(step[1], "id", a.getPackageName()), step[2]);
            }
        }
        GridView pictures = a.findViewById(R.id.grideList);
        // The picture grid's first cell opens the menu; after the pick the grid holds 2 cells.
        pick(a, () -> shadowOf(pictures).performItemClick(0), "room.png");
        idleUntil("picture", () -> pictures.getAdapter().getCount() == 2);
        n = toasts();
        n = toasts();
        click(a, R.id.fabu);
        // With every field and a picture set, the avatar is the last thing missing.
        assertEquals("请上传头像", nextToast(n));
        pick(a, () -> click(a, R.id.headImages), "face.png");
        ImageView avatar = a.findViewById(R.id.headImages);
        idleUntil("avatar shown", () -> avatar.getDrawable() != null);
        // nvLin is tapped before publishing, and the stored dormSex asserted below follows from
        // it.
        click(a, R.id.nvLin);
        click(a, R.id.fabu);
        // Saving finishes the form; the latest toast is read directly since the count was not
        // taken again.
        idleUntil("saved", a::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // Index 1 because ben's dorm sits at index 0.
        Map<String, Object> saved = backend.table("dorm").get(1);
        // The alias typed is the name, size is 4, the school id is amy's 1, and audited is 1.
        assertEquals("学霸之家 女 4 1 1", saved.get("dormName") + " " + saved.get("dormSex") + " " + saved.get("dormSize") + " "
                + ((Map<?, ?>) saved.get("school")).get("id") + " " + saved.get("audited"));
        // images and dormIco hold upload paths, and the bytes stored under each show which picture
        // reached which field.
        assertEquals("bytes of room.png", new String(backend.uploads.get((String) saved.get("images"))));
        assertEquals("bytes of face.png", new String(backend.uploads.get((String) saved.get("dormIco"))));

        click(main, R.id.myDorm);
        MySuSheActivity mine = follow(MySuSheActivity.class);
        assertEquals("我的宿舍", text(mine, R.id.title));
        GridView grid = grid(mine);
        // Only amy's dorm is listed, not ben's.
        waitFor(grid, "[学霸之家]");
        // The header's yinCang part is hidden on this screen.
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.yinCang).getVisibility());
        // Position 3 is the first dorm after the three header cells.
        shadowOf(grid).performItemClick(3);
        SuSheDetailActivity d = follow(SuSheDetailActivity.class);
        idleUntil("dorm", () -> text(d, R.id.dormName).equals("学霸之家"));
        // Space-joined address, sex, size with its suffix, introduction, creator and members.
        assertEquals("3#501 女 4人间 一起学习 amy amy", shown(d, R.id.dormAddress, R.id.dormSex, R.id.dormSize, R.id.content,
                R.id.creator, R.id.members));
        assertEquals(1, ((LinearLayout) d.findViewById(R.id.images)).getChildCount());
        // On amy's own dorm the join button is gone.
        assertEquals(View.GONE, d.findViewById(R.id.join).getVisibility());
    }

    /** The banner's pages, once the banner has them. */
    private static int banner(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.center_layout);
        ViewPager pager = (ViewPager) f.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
        // The adapter is set only once the ads have loaded.
        idleUntil("banner", () -> pager.getAdapter() != null);
        return pager.getAdapter().getCount();
    }

    /** A screen whose column has no banner ads shows its list and no error. */
    private <T extends FragmentActivity> T withoutAds(Class<T> cls) {
        // The ad column endpoint answers with an empty list before the screen opens.
        answerEmpty("/api/adColumn/list.do");
        int n = toasts();
        T a = launch(cls);
        grid(a);
        // After a second has passed the toast count must be unchanged, so the empty banner raised
        // no error.
        settle(1000);
        assertEquals(n, toasts());
        return a;
    }

    @Test
    public void dormsBannerRebuiltOrEmptyAndANextPageThatFailed() throws Exception {
        Map<String, Object> amy = member("amy", "pw", "1");
        for (int i = 1; i <= 11; i++) {
            // Eleven dorms, so 9 fit on the first page and 2 remain.
            dorm("d" + i, amy);
        }
        logIn("amy");
        SuSheActivity a = launch(SuSheActivity.class);
        waitFor(grid(a), "[d11, d10, d9, d8, d7, d6, d5, d4, d3]");
        // After the fragment's view is rebuilt, the banner must come back with 3 pages and the
        // grid with the first page.
        rebuildView(a.getSupportFragmentManager().findFragmentById(R.id.center_layout));
        assertEquals(3, banner(a));
        // The grid is looked up again because the rebuilt view holds a new one.
        GridView grid = grid(a);
        waitFor(grid, "[d11, d10, d9, d8, d7, d6, d5, d4, d3]");
        // a next page that failed is the one the next tap asks for
        String path = "/api/dorm/list.do";
        // The working handler is kept so it can be put back after the failing one.
        Backend.Handler lists = backend.routes.get(path);
        failing(path);
        int n = toasts();
        tap(cell(grid, 12).findViewById(R.id.jiazai));
        // Consumes the failure toast.
        nextToast(n);
        backend.routes.put(path, lists);
        tap(cell(grid, 12).findViewById(R.id.jiazai));
        // The retry brings exactly d2 and d1, with no page skipped or repeated.
        waitFor(grid, "[d11, d10, d9, d8, d7, d6, d5, d4, d3, d2, d1]");
        withoutAds(SuSheActivity.class);
    }

    @Test
    public void myDormsBannerRebuiltOrEmptyAndTheBackArrow() throws Exception {
        dorm("mine", member("amy", "pw", "1"));
        logIn("amy");
        MySuSheActivity a = launch(MySuSheActivity.class);
        waitFor(grid(a), "[mine]");
        // After the fragment's view is rebuilt, the banner must come back with 3 pages and the
        // grid still show only mine.
        rebuildView(a.getSupportFragmentManager().findFragmentById(R.id.center_layout));
        assertEquals(3, banner(a));
        waitFor(grid(a), "[mine]");
        MySuSheActivity b = withoutAds(MySuSheActivity.class);
        click(b, R.id.back);
        assertTrue(b.isFinishing());
    }

    @Test
    public void createDormPictureWithoutAFilePathUploadsNothing() throws Exception {
        member("amy", "pw", "1");
        logIn("amy");
        Robolectric.setupContentProvider(HuZhuYiLuTest.NoPath.class, "docs");
        CreatSuSheActivity a = launch(CreatSuSheActivity.class);
        // The Hud takes the place of the screen's progress display, so its status can be read
        // after each pick.
        Hud hud = new Hud(a);
        a.mSVProgressHUD = hud;
        Media.dir = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, "media");
        // Any upload from here fails, so even the pick that reaches it stores nothing.
        failing("/api/fileupload/fileuploadOne.do");
        // Three picks: a docs uri, a file uri to a path that does not exist, and a media uri.
        for (String picked : new String[] {"content://docs/a.png", "file:///gone/b.png", media("p.png").toString()}) {
            int n = toasts();
            click(a, R.id.headImages);
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choosepic));
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
            // Only the media pick reaches the upload and so gets its failure toast.
            if (picked.contains("media")) {
                nextToast(n); // the upload failed
            }
            settle(500);
            // The picked uri is the assertion message; the progress status must be back to empty
            // after each pick.
            assertEquals(picked, "", hud.status);
        }
        // No avatar is shown and nothing was uploaded.
        assertNull(((ImageView) a.findViewById(R.id.headImages)).getDrawable());
        assertEquals(0, backend.uploads.size());
    }
}
