/*
 * Robolectric UI tests for the home fragment that MainActivity shows after login. They cover the
 * header line (date, school, city and weather), the activity list, the ad banner and the grid of
 * eight section entries, and they also test an activity's detail with its picture and video
 * slides. home() logs in through LoginActivity and waits for the activity list before handing back
 * the fragment. bannerNow looks the banner's ViewPager up on each call. A test that rebuilds a
 * view can then reach the new pager rather than a stale one.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoSchool;
import com.oblalio.hischoolactivity.activity.IndexHuoDongActivity;
import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.huzhu.HuZhuActivity;
import com.oblalio.hischoolactivity.activity.meitu.MeituActivity;
import com.oblalio.hischoolactivity.activity.shipinxiuxiu.VideoActivity;
import com.oblalio.hischoolactivity.activity.sushe.SuSheActivity;
import com.oblalio.hischoolactivity.activity.wenyu.WenYuActvity;
import com.oblalio.hischoolactivity.activity.xinlihua.XinLiHuaActivity;
import com.oblalio.hischoolactivity.activity.yilu.YiLuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Backend;
import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

public class HomeTest extends AppTestBase {

    /** Logs in a member of 浙江大学 (杭州) and returns the home that MainActivity shows. */
    private Fragment home() throws Exception {
        member("amy", "pw", "5");
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.username, "amy");
        type(a, R.id.password, "pw");
        click(a, R.id.login);
        Fragment home = follow(MainActivity.class).getSupportFragmentManager().findFragmentById(R.id.main_content);
        ListView list = home.getView().findViewById(R.id.list);
        // A count of 3 is one header row plus the two seeded activities. The activities sit at
        // positions 1 and 2, and the header is at position 0.
        idleUntil("the activities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return home;
    }

    private static ViewPager bannerNow(Fragment f) {
        // The pager is the view of a child fragment inside f. After rebuildView a kept reference
        // would point at the old view, so callers fetch it again.
        return (ViewPager) f.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
    }

    @Test
    public void homeShowsEntriesBannerActivitiesAndWeatherAndEachEntryOpensItsSection() throws Exception {
        Fragment index = home();
        View home = index.getView();
        // The weather loads separately from the other header fields, so the test waits for it to
        // be non-empty before it reads the line.
        idleUntil("the weather", () -> shown(home, R.id.weather).length() > 0);
        // The date part uses today's date in yyyy.MM.dd form, so the expected string follows the
        // clock the test runs under.
        assertEquals("首页 " + new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + " 浙江大学 杭州 小雨", shown(home, R.id.title) + " "
                + shown(home, R.id.riqi) + " " + shown(home, R.id.school) + " " + shown(home, R.id.city) + " " + shown(home, R.id.weather));
        // getCreatedFromResId shows which drawable resource the weather image's background was
        // built from.
        assertEquals(R.mipmap.icon_xiaoyu, shadowOf(home.findViewById(R.id.weatherImage).getBackground()).getCreatedFromResId());
        ListView list = home.findViewById(R.id.list);
        assertEquals("校园文化节开幕 秋季运动会", shown(list.getAdapter().getView(1, null, list), R.id.title) + " "
                + shown(list.getAdapter().getView(2, null, list), R.id.title));

        ViewPager banner = bannerNow(index);
        idleUntil("the banner", () -> banner.getChildCount() > 0);
        assertEquals(3, banner.getAdapter().getCount());
        // Clicking the first banner page opens WebViewActivity, with the ad's address in the URL
        // extra.
        banner.getChildAt(0).performClick();
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals("http://203.0.113.10/ad/home", web.getIntent().getStringExtra("URL"));
        click(web, R.id.back);
        assertTrue(web.isFinishing());

        GridView grid = home.findViewById(R.id.grideList);
        idleUntil("the entries", () -> grid.getAdapter() != null);
        // Both the class list and names follow the grid's order. Each click at position i must
        // start sections[i], and that section shows names[i] as its title.
        List<Class<? extends Activity>> sections = List.of(BaoLiaoSchool.class, VideoActivity.class, SuSheActivity.class,
                MeituActivity.class, WenYuActvity.class, HuZhuActivity.class, YiLuActivity.class, XinLiHuaActivity.class);
        String[] names = {"校园爆料", "视频秀秀", "宿舍", "美图", "文娱", "互助", "一路同行", "心里话"};
        assertEquals(8, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(names[i], shown(grid.getAdapter().getView(i, null, grid), R.id.title));
            // Each iteration follows the activity its click started, so activities from earlier
            // clicks do not build up.
            shadowOf(grid).performItemClick(i);
            Activity section = follow(sections.get(i));
            assertEquals(names[i], ((TextView) section.findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void activityRowOpensItsDetailWithPicturesAndPlaysItsVideo() throws Exception {
        ListView list = home().getView().findViewById(R.id.list);
        // Position 0 is the header row, and the assertNull below shows that clicking it starts
        // nothing.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Position 2 is the second activity row, whose detail is checked below.
        shadowOf(list).performItemClick(2);
        IndexHuoDongActivity a = follow(IndexHuoDongActivity.class);
        Fragment detail = a.getSupportFragmentManager().findFragmentById(R.id.center_layout);
        View v = detail.getView();
        assertEquals("活动详情 秋季运动会 2016-10-12 秋季运动会下周三开幕，各院系请于周五前报名。", shown(a.getWindow().getDecorView(), R.id.title)
                + " " + shown(v, R.id.titles) + " " + shown(v, R.id.time) + " " + shown(v, R.id.content));
        // a picture and a video, each a slide, with the wrap-around copies at both ends
        ViewPager slides = bannerNow(detail);
        assertEquals(4, slides.getAdapter().getCount());
        // Moving to item 2 without a smooth scroll loads that slide at once. Children are then
        // scanned because the pager's child order need not match item order.
        slides.setCurrentItem(2, false);
        View video = null;
        for (int i = 0; i < slides.getChildCount(); i++) {
            // Only the video slide shows its play button, so the loop keeps the child whose play
            // view is visible.
            if (slides.getChildAt(i).findViewById(R.id.play).getVisibility() == View.VISIBLE) {
                video = slides.getChildAt(i);
            }
        }
        video.performClick();
        // The video plays in the player library's full-screen activity, with the file's address in
        // the url extra.
        Intent play = follow(JCFullScreenActivity.class).getIntent();
        assertEquals("https://203.0.113.10/oblaLio/upload/activity-sports.mp4", play.getStringExtra("url"));
        // coming back to the detail rebuilds its view: the slides stay the same
        rebuildView(detail);
        assertEquals(4, bannerNow(detail).getAdapter().getCount());
        click(a, R.id.back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeWithoutBannerAdsAndARebuiltHomeShowEachThingOnce() throws Exception {
        // The real ad handler is saved so it can be put back once the empty-answer part is done.
        Backend.Handler ads = backend.routes.get("/api/adColumn/list.do");
        answerEmpty("/api/adColumn/list.do");
        Fragment index = home();
        // asked counts requests to the route, so this waits until the home has actually asked for
        // ads.
        idleUntil("the ads", () -> asked("/api/adColumn/list.do") > 0);
        settle(300);
        // The latest toast is still the one from logging in, which shows that the empty ad answer
        // raised no toast of its own.
        assertEquals("登录中...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bannerNow(index).getChildCount());
        backend.routes.put("/api/adColumn/list.do", ads);
        // The view is rebuilt twice with ads restored. Each rebuild must show 8 entries and 3
        // banner pages, not copies added onto the old ones.
        for (int i = 0; i < 2; i++) {
            rebuildView(index);
            GridView grid = index.getView().findViewById(R.id.grideList);
            idleUntil("the entries", () -> grid.getAdapter() != null);
            assertEquals(8, grid.getAdapter().getCount());
            idleUntil("the banner", () -> bannerNow(index).getChildCount() > 0);
            assertEquals(3, bannerNow(index).getAdapter().getCount());
        }
    }
}
