/*
 * Checks the two start jobs through the real screens. H1 covers the first-run guide handing on to
 * the home screen, then a later run that goes straight to it. H2 covers the home screen after
 * login: fetched config and storage credentials, banners that cycle, news, the user's trips and
 * the notice popup. It also checks the unread badge, which follows the server's unread count.
 * Expectations are read from the server's tables rather than written out, so they follow the
 * seeded data. swipeLeft() fakes a finger swipe and draws the window for twenty ticks so that the
 * pager's scroll completes.
 */
package com.talvetro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.acty.GuideActivity;
import com.talvetro.acty.main.MainActivity;
import com.talvetro.view.BannerCycle.BannerLayout;
import com.talvetro.view.BannerCycle.BannerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start jobs H1 and H2 (jobs.md): the first-run guide, and the home screen filled from the
 * backend stand-in.
 */
public class StartJobsTest extends JobTestBase {

    @Test
    public void h1_firstRunShowsGuideThenMainLaterRunsGoStraightToMain() {
        // first run: the launcher hands over to the guide
        firstRun();
        // On the first run the launcher finishes at once and the guide is the next started screen;
        // next() hands back that screen for the cast.
        MainActivity launcher = start(MainActivity.class);
        assertTrue(launcher.isFinishing());
        GuideActivity guide = (GuideActivity) next();

        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        // At least two pages are needed, since the loop below checks that every swipe before the
        // last one stays inside the guide.
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        // Swipes 1 to pages-1 move one page each; with four pages, currentItem goes 1, 2, 3, and
        // no activity is started along the way.
        for (int i = 1; i < pages; i++) {
            swipeLeft(pager);
            assertEquals(i, pager.getCurrentItem());
            assertFalse(guide.isFinishing());
            assertNull(shadowOf(app()).peekNextStartedActivity());
        }

        // swiping past the last page opens main
        swipeLeft(pager);
        assertTrue(guide.isFinishing());
        MainActivity main = (MainActivity) next();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // a later run goes straight to main
        MainActivity again = start(MainActivity.class);
        assertFalse(again.isFinishing());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void h2_homeShowsBannersNewsTripsNoticesAndUnreadBadge() {
        // login() leaves a logged-in user whose id is used below to pick that user's trips and
        // notices.
        JSONObject user = login();

        MainActivity main = start(MainActivity.class);
        ListView news = main.findViewById(R.id.newsList);
        ListView trips = main.findViewById(R.id.tripList);

        // the missing config and OSS credentials were fetched
        assertEquals(server.object("config").getJSONObject("city_default_start").getString("name"),
                app().getConfig().getCity_default_start().getString("name"));
        // The token prefix only shows that the credentials came from the server, not what they
        // hold; needInitOss() being false means no further fetch is pending.
        assertTrue(app().getOssBean().getCredentials().getSecurityToken().startsWith("standin-token-"));
        assertFalse(app().needInitOss());

        // banners: one page per banner (plus the two loop copies), each with its banner's title
        BannerView banner = main.findViewById(R.id.banner_view);
        assertEquals(server.table("banners").size(), banner.getCount());
        ViewPager bannerPager = banner.findViewById(R.id.vp_banner);
        // The pager holds two extra pages, one copy at each end, so that it can wrap; with 3
        // banners the adapter counts 5.
        assertEquals(banner.getCount() + 2, bannerPager.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        // Only the pages the pager has built as children are read, so the test only requires the
        // first banner's title to be among them.
        for (int i = 0; i < bannerPager.getChildCount(); i++) {
            titles.add(((BannerLayout) bannerPager.getChildAt(i)).getEntity().getTitle());
        }
        assertTrue(titles.contains(server.table("banners").getJSONObject(0).getString("title")));
        // it slides on by itself, every three seconds
        for (int i = 0; i < 2; i++) {
            int page = bannerPager.getCurrentItem();
            // Three seconds of looper time must advance the banner by exactly one page, and this
            // is checked twice in a row.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            assertEquals(page + 1, bannerPager.getCurrentItem());
        }

        // news: the first two from the server, with title and summary
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainNewsLinearLayout).getVisibility());
        // The list shows two items even when the news table holds more; row i is matched against
        // server row i.
        assertEquals(2, news.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            JSONObject item = server.table("news").getJSONObject(i);
            assertEquals(item.getString("title"), text(row(news, i), R.id.title));
            assertEquals(item.getString("summary"), text(row(news, i), R.id.detail));
        }

        // the user's trips, newest first
        List<JSONObject> held = server.where("trips", "user_id", user.getString("id"));
        assertTrue(held.size() > 0);
        // At most three trips are shown; with four held trips the count is 3.
        assertEquals(Math.min(3, held.size()), trips.getAdapter().getCount());
        for (int i = 0; i < trips.getAdapter().getCount(); i++) {
            // Rows are newest first, so row i matches held entry size-1-i; with four held trips,
            // rows 0, 1 and 2 match entries 3, 2 and 1.
            JSONObject trip = held.get(held.size() - 1 - i);
            View tripRow = row(trips, i);
            assertEquals(trip.getString("station_start"), text(tripRow, R.id.start));
            assertEquals(trip.getString("station_arrive"), text(tripRow, R.id.destination));
            assertEquals(trip.getString("dt_start"), text(tripRow, R.id.time));
        }
        assertEquals(View.GONE, main.findViewById(R.id.no_trip).getVisibility());

        // the notice popup (it may already be up; the speaker button opens it)
        click(main.findViewById(R.id.btn_title_second_right));
        View notice = noticePopup().getWindow().getDecorView();
        JSONObject first = server.table("notices").getJSONObject(0);
        assertEquals(first.getString("title"), text(notice, R.id.mainNoticeTitle));
        // The content is sent as HTML, so the expected text is parsed with Html.fromHtml and both
        // sides are trimmed before comparing.
        assertEquals(Html.fromHtml(first.getString("content")).toString().trim(), text(notice, R.id.mainNoticeContent).trim());

        // the badge follows unread_notice_count: one unread message, then none
        assertEquals(1, app().getUnreadNoticeCount());
        assertEquals(R.drawable.ic_message_new, badge(main));
        // Marking every notice of the user as read on the server drives the count down to 0, but
        // only once the screen asks again.
        for (JSONObject n : server.where("user_notices", "user_id", user.getString("id"))) {
            n.put("is_read", "1");
        }
        // A pause and resume makes the home screen fetch the unread count again; settle() lets
        // that request finish before the badge is read.
        controller(main).pause().resume();
        settle();
        assertEquals(0, app().getUnreadNoticeCount());
        assertEquals(R.drawable.p_ic_thenewsn, badge(main));
    }

    // ---- helpers ------------------------------------------------------------------------------------

    /** A finger's swipe to the left over most of the pager's width; the page settles over the next frames. */
    private void swipeLeft(ViewPager pager) {
        // beginFakeDrag() returns false while a real drag is going on, so this assertion makes
        // sure the swipe actually took effect.
        assertTrue(pager.beginFakeDrag());
        for (int i = 0; i < 10; i++) {
            // Ten drags of 6% of the width each make a leftward swipe of 60% of the width, enough
            // to go past the page's halfway point.
            pager.fakeDragBy(-pager.getWidth() * 0.06f);
        }
        pager.endFakeDrag();
        View root = pager.getRootView();
        // Drawing the root view into a canvas backed by a full-size bitmap runs computeScroll()
        // through the view tree, which is what moves the pager on after the drag.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of tick() followed by a draw give the settle animation time to finish, and
        // settle() then drains whatever work is left.
        for (int i = 0; i < 20; i++) {
            tick();
            root.draw(canvas);
        }
        settle();
    }
}
