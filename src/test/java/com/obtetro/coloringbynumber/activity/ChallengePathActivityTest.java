/*
 * Runs ChallengePathActivity on one catalogue picture, "boat". Each test inserts its template row
 * and starts a server that the editor downloads the SVG from. open waits until the picture is in
 * the editor, and paintAll finishes it by tapping the centre of every region. The tests cover the
 * rules popup, the countdown and clock, the finish popup and saved work, and the retry path. They
 * also cover the confirmation asked before quitting a running challenge.
 */
package com.obtetro.coloringbynumber.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserWorkInfo;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.PrefUtils;
import com.obtetro.coloringbynumber.view.PathViewPro;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import app.svg.SvgPath;
import app.util.AppPreferences;
import catalogue.CatalogueServer;

/**
 * The challenge screen opened on a catalogue picture ("boat", downloaded from the catalogue
 * stand-in the way the editor fetches a picture it has not got yet).
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengePathActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private CatalogueServer server;

    @Before
    public void addPicture() throws Exception {
        // No looping sale icon in the editor: idling the looper would run its frames forever.
        AppPreferences.setFirstPurchase(app, false);
        // Port 0 lets the system choose a free port for this test's server.
        server = new CatalogueServer(0);
        TemplateInfo info = new TemplateInfo();
        info.setName("boat");
        info.setTypeId("type_jw_1");
        info.setIsOffline(1);
        // The picture is not on disk, so opening the editor fetches it from this URL.
        info.setContentUrl(server.start() + "/gufeng/boat.svg");
        GreenDaoUtils.insertTemplateInfo(Collections.singletonList(info));
    }

    @After
    public void tearDown() {
        server.stop();
        // GreenDaoUtils' static row caches outlive each test's database. Clearing them makes the
        // next test load its own rows.
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    /** Started with a picture; returns once the picture is loaded into the editor. */
    private <T extends PathActivity> T open(Class<T> type) throws InterruptedException {
        Intent intent = new Intent(app, type).putExtra("svg_path", "boat");
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Polls up to 500 times at 20 ms each, about 10 s of real time. Every round idles the main
        // looper so the download's result gets delivered. The activity is returned even if
        // pathView is still null.
        for (int i = 0; i < 500 && activity.pathView == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, so the view reads a tap rather than a drag or
        // a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps every region of the selected colour until the palette is used up. */
    private static void paintAll(ChallengePathActivity activity) {
        PathViewPro view = activity.pathView;
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f); // the first tap only zooms in
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At most 20 passes, ending early once the picture is finished. Each pass taps the
        // unpainted regions of whichever number is selected at that moment.
        for (int i = 0; i < 20 && !activity.picFinished; i++) {
            for (SvgPath path : view.svgEntity.getPaths()) {
                if (path.getNumber() == view.getSelectPathId() && !path.isPainted()) {
                    float[] point = {path.getBounds().centerX(), path.getBounds().centerY()};
                    // Bounds are in picture units. drawMatrix maps them to the view's pixels at
                    // the current zoom.
                    view.drawMatrix.mapPoints(point);
                    tap(view, point[0], point[1]);
                    // 700 ms of looper time lets each fill animation and any change of selected
                    // colour settle before the next tap.
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
                }
            }
        }
    }

    @Test
    public void rulesShowUntilNeverAskAgain() throws Exception {
        ChallengePathActivity first = open(ChallengePathActivity.class);
        assertTrue(first.ruleWindow.isShowing());
        View rules = first.ruleWindow.getContentView();
        ((CheckBox) rules.findViewById(R.id.cb_never_ask_again)).setChecked(true);
        rules.findViewById(R.id.tv_okay).performClick();
        assertFalse(first.ruleWindow.isShowing());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_start_countdown).getVisibility());

        ChallengePathActivity second = open(ChallengePathActivity.class);
        assertNull(second.ruleWindow);
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_start_countdown).getVisibility());
    }

    @Test
    public void finishingStopsTheClockShowsTheTimeAndSavesTheWorkThenTryAgainStartsOver() throws Exception {
        PrefUtils.setShowChallengeRule(app, false);
        ChallengePathActivity activity = open(ChallengePathActivity.class);
        // Taps before Start must paint nothing. This pass still leaves the view zoomed in.
        paintAll(activity); // before Start: paints nothing
        assertEquals(0, activity.pathView.paintedIds.size());
        activity.findViewById(R.id.btn_start_countdown).performClick();
        // Four seconds of looper time run the countdown out, so its overlay is gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_count_down).getVisibility());

        paintAll(activity);
        assertTrue(activity.finishWindow.isShowing());
        TextView clock = activity.findViewById(R.id.tv_challenge_time);
        String time = clock.getText().toString();
        // 1.5 s of real time plus an idle would move a running clock. An unchanged text proves the
        // timer stopped at the finish.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(time, clock.getText().toString());
        TextView shown = activity.finishWindow.getContentView().findViewById(R.id.tv_end_time);
        // The popup writes "mm:ss" as mm'ss", so 01:05 shows as 01'05".
        assertEquals(time.replace(":", "'") + "\"", shown.getText().toString());

        UserWorkInfo work = GreenDaoUtils.queryUserWorkByName("boat");
        assertEquals("challenge", work.getCategoryName());
        assertEquals(1, work.getIsFinished());
        assertEquals(time, CommonUtils.formatTime(work.getChallengeFinishTime(), "mm:ss"));
        // The painted picture is stored in the files folder under the picture's name followed by
        // "paint".
        assertTrue(new File(app.getFilesDir(), "boatpaint").isFile());
        // Reopening the picture in the plain editor shows every region already painted, read from
        // the saved work.
        PathActivity reopened = open(PathActivity.class);
        assertEquals(activity.pathView.svgEntity.getPaths().size(), reopened.pathView.paintedIds.size());

        // Try again, once the share layout of the finished picture is up behind the popup.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.shareTotalLayout.getVisibility());
        activity.finishWindow.getContentView().findViewById(R.id.btn_challenge_again).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.finishWindow.isShowing());
        assertEquals("00:00", clock.getText().toString());
        // Try again refills the list of regions to one per palette entry and clears every painted
        // id.
        assertEquals(activity.pathView.svgEntity.getBlockEntries().size(), activity.regions.size());
        assertEquals(0, activity.pathView.paintedIds.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start_countdown).getVisibility());
        assertEquals(View.GONE, activity.shareTotalLayout.getVisibility());

        // The second run's clock stops at its finish too.
        activity.findViewById(R.id.btn_start_countdown).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        paintAll(activity);
        assertTrue(activity.finishWindow.isShowing());
        time = clock.getText().toString();
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(time, clock.getText().toString());
    }

    @Test
    public void quittingARunningChallengeAsksFirst() throws Exception {
        PrefUtils.setShowChallengeRule(app, false);
        ChallengePathActivity activity = open(ChallengePathActivity.class);
        activity.findViewById(R.id.btn_start_countdown).performClick();
        // Back while the challenge is running opens a dialog instead of finishing the screen.
        activity.findViewById(R.id.id_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Confirming the dialog finishes the challenge and opens TemplateActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(TemplateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
