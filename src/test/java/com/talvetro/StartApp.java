/*
 * Starts the app from the activity its manifest marks as the launcher and prints what each screen
 * shows, for a person to read: it asserts nothing. start() resolves the launcher activity and
 * starts it. It then follows the chain of started activities for up to five screens, printing each
 * one and swiping through the guide so that the guide hands on. print() writes the screen's texts
 * and those of any dialog that is showing. swipeLeft() fakes a drag and runs the main looper so
 * that the pager settles.
 */
package com.talvetro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.talvetro.acty.GuideActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the backend stand-in on 127.0.0.1, BaseApi pointed at it, then the
 * manifest's LAUNCHER activity under Robolectric; prints what each screen shows. Not a test of the
 * suite (surefire picks it only by name):
 *   mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends JobTestBase {

    @Test
    public void start() throws Exception {
        // This comes before the launch so that the launcher takes the first-run path and opens the
        // guide.
        firstRun();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launch, 0);
        // Only the first activity that answers MAIN with LAUNCHER in this package is started; the
        // loop below reaches the others as they are started.
        String name = found.get(0).activityInfo.name;
        launch.setClassName(app().getPackageName(), name);
        System.out.println("backend stand-in: " + com.ww.http.BaseApi.BASE_URL + " socket " + com.ww.http.BaseApi.IP + ":" + com.ww.http.BaseApi.PORT);
        Activity screen = start(Class.forName(name).asSubclass(Activity.class), launch);
        // then each screen it opens, as a user goes on: through the guide on the first run
        for (int i = 0; i < 5; i++) {
            print(screen);
            if (screen instanceof GuideActivity) {
                ViewPager pager = screen.findViewById(R.id.guide_viewpager);
                // At most ten swipes, stopping as soon as the guide finishes, so a guide that
                // never hands on cannot loop forever.
                for (int page = 0; page < 10 && !screen.isFinishing(); page++) {
                    swipeLeft(pager);
                }
            }
            // When no further activity is queued, the current screen is the last one and the walk
            // stops; otherwise next() takes the started screen as the new current one.
            if (shadowOf(app()).peekNextStartedActivity() == null) {
                break;
            }
            screen = next();
        }
    }

    /** A finger's swipe to the left over most of the pager's width. */
    private void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            // Ten drags of 6% of the width each move the page 60% of the width to the left; with a
            // width of 480 px that is 10 × 28.8 = 288 px.
            pager.fakeDragBy(-pager.getWidth() * 0.06f);
        }
        pager.endFakeDrag();
        // the frames a device draws while the page settles
        for (int frame = 0; frame < 3; frame++) {
            // Three steps of 200 ms give 600 ms of looper time; computeScroll() after each step
            // advances the pager's scroller as a drawn frame would.
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        settle();
    }

    private static void print(Activity screen) {
        // A screen that is already finishing when it is printed handed straight on to another, so
        // only its name is printed.
        if (screen.isFinishing()) {
            System.out.println("== " + screen.getClass().getSimpleName() + " (closed at once) ==");
            return;
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        for (String s : texts(screen)) {
            System.out.println(s);
        }
        Dialog d = dialog();
        if (d != null) {
            System.out.println("-- dialog --");
            for (String s : texts(d.getWindow().getDecorView())) {
                System.out.println(s);
            }
        }
    }
}
