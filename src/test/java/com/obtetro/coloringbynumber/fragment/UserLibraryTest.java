/*
 * Drives the library tab of the home screen, UserLibraryFragment and its unfinished and finished
 * pages, under Robolectric. The works it shows are written straight to the database by saveWork.
 * Each test opens TemplateActivity on tab 1 and moves the paused main looper by hand with idleFor.
 * It then taps list cells, popup buttons and the settings panel, and checks the adapters, the
 * database, files and started intents. Before each test, frames are paused and the catalogue host
 * is pointed at a closed port; the @After hook removes the property and clears GreenDaoUtils'
 * static caches.
 */
package com.obtetro.coloringbynumber.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserWorkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.template.UserWorkFragment;
import common.AppConstants;

/** The library tab of the home screen over works saved in the database. */
@RunWith(RobolectricTestRunner.class)
public class UserLibraryTest {

    /** Frames run only as the clock moves: the store icon's endless Lottie loop never lets the looper idle. */
    @Before
    public void pauseFrames() {
        // With the Choreographer paused, nothing is drawn until idleFor moves the looper clock, so
        // every step below advances time itself.
        ShadowChoreographer.setPaused(true);
        // A closed port: the home page's catalogue request fails at once.
        System.setProperty("catalogue.host", "http://127.0.0.1:1");
    }

    @After
    public void clearCaches() {
        // Removed so the closed-port host set before each test does not reach later test classes.
        System.clearProperty("catalogue.host");
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    /** Stores a work as the editor does for a catalogue picture. */
    private static void saveWork(String name, int finished) {
        UserWorkInfo work = new UserWorkInfo();
        work.setSvgFileName(name);
        work.setTypeId("type_jw_1");
        work.setPaintTime(System.currentTimeMillis());
        work.setIsFinished(finished);
        // A finished work is stored as fully painted; an unfinished one as 0.4 done.
        work.setPaintProgress(finished == 1 ? 1f : 0.4f);
        GreenDaoUtils.insertUserWorkInfo(work);
    }

    /** Opens the home screen on its library tab. */
    private static UserLibraryFragment openLibrary() {
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, new Intent()).setup().get();
        // Item 1 of the home pager is the library tab. The 500 ms of looper time lets the switch
        // happen and the tab's fragments load their lists.
        activity.viewPager.setCurrentItem(1);
        idleFor(500);
        return activity.userLibraryFragment;
    }

    /** Shows the finished-works page of the library. */
    private static UserWorkCompleteFragment showFinished(UserLibraryFragment library) {
        // Page 1 of the library's own pager holds finished works; page 0 holds unfinished ones.
        library.rootView.<androidx.viewpager.widget.ViewPager>findViewById(R.id.uw_view_pager).setCurrentItem(1);
        idleFor(500);
        return library.workCompleteFragment;
    }

    private static void idleFor(long millis) {
        // Runs only main-looper tasks due within that much looper time; work on other threads is
        // not waited for.
        shadowOf(getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** A finger on the middle of the view: whatever lies on top there takes the tap. */
    private static void touch(View view) {
        // Coordinates are taken in the window because the events are sent to the root view, which
        // routes them by hit testing. For a 100 by 40 view at (10, 20), the tap lands at (60, 40).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and point make a click rather than a long press or
        // a drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Lets work posted by the click run before the caller checks the result.
        idleFor(100);
    }

    /** Taps the first cell of the unfinished-works page and returns its popup. */
    private static View tapFirstUnfinished(UserWorkFragment page) {
        RecyclerView list = page.rootView.findViewById(R.id.user_work_rv);
        // Position 0 is the newest unfinished work. The cell must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleFor(100);
        // Fails here if the cell tap did not open the work's popup, before any popup button is
        // looked up.
        assertTrue(page.popupWindow.isShowing());
        return page.popupView;
    }

    @Test
    public void savedWorksShowUnfinishedOnTheFirstPageAndFinishedOnTheSecond() {
        saveWork("flower", 0);
        saveWork("house", 1);
        UserLibraryFragment library = openLibrary();
        // Only the unfinished flower is on the first page; house is checked after switching to the
        // finished page.
        assertEquals(1, library.unfinishedFragment.workAdapter.getData().size());
        assertEquals("flower", library.unfinishedFragment.workAdapter.getData().get(0).getSvgFileName());

        UserWorkCompleteFragment finished = showFinished(library);
        assertEquals(1, finished.adapter.getData().size());
        assertEquals("house", finished.adapter.getData().get(0).getSvgFileName());
    }

    @Test
    public void continueOpensTheEditorOnThatPicture() {
        saveWork("flower", 0);
        UserWorkFragment page = openLibrary().unfinishedFragment;
        tapFirstUnfinished(page).findViewById(R.id.tv_continue).performClick();

        // Continue both dismisses the popup and starts PathActivity, with the work's file name as
        // svg_path.
        assertFalse(page.popupWindow.isShowing());
        Intent started = shadowOf(page.templateActivity).getNextStartedActivity();
        assertEquals(PathActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("flower", started.getStringExtra("svg_path"));
    }

    @Test
    public void deleteRemovesTheWorkAndRelocksItsPicture() throws Exception {
        // The picture row is stored as unlocked and painted at 0.4, so the delete can be seen
        // resetting both flags.
        TemplateInfo template = new TemplateInfo();
        template.setName("flower");
        template.setTypeId("type_jw_1");
        template.setIsSubscriptionUsed(1);
        template.setIsPainted(1);
        template.setPaintProgress(0.4f);
        GreenDaoUtils.insertTemplateInfo(Collections.singletonList(template));
        saveWork("flower", 0);
        UserWorkFragment page = openLibrary().unfinishedFragment;
        // The thumbnail file is named after the work with "paint" appended, in the app's files
        // directory; the delete is expected to remove it.
        File thumbnail = new File(page.templateActivity.getFilesDir(), "flowerpaint");
        assertTrue(thumbnail.createNewFile());

        View popup = tapFirstUnfinished(page);
        // Delete opens a confirmation whose delete_ok button, found in the same popup, performs
        // the removal.
        popup.findViewById(R.id.tv_uw_delete).performClick();
        popup.findViewById(R.id.delete_ok).performClick();
        idleFor(100);

        // One delete must clear four things: the adapter entry, the work row, the thumbnail file
        // and the picture's unlocked and painted flags.
        assertEquals(0, page.workAdapter.getData().size());
        assertNull(GreenDaoUtils.queryUserWorkByName("flower"));
        assertFalse(thumbnail.exists());
        TemplateInfo relocked = GreenDaoUtils.queryTemplateByName("flower");
        assertEquals(0, relocked.getIsSubscriptionUsed());
        assertEquals(0, relocked.getIsPainted());
    }

    @Test
    public void logOutEmptiesBothListsPagesNotLoadedIncluded() {
        // One work of each kind more than a page holds.
        for (int i = 0; i <= AppConstants.PAGE_SIZE; i++) {
            // i runs from 0 to PAGE_SIZE inclusive, so PAGE_SIZE + 1 works of each kind are saved,
            // one more than a page loads.
            saveWork("flower" + i, 0);
            saveWork("house" + i, 1);
        }
        UserLibraryFragment library = openLibrary();
        UserWorkCompleteFragment finished = showFinished(library);
        // The extra finished work is not in the adapter. That is why the check below also reads
        // the table, to catch rows that were never shown.
        assertEquals(AppConstants.PAGE_SIZE, finished.adapter.getData().size());

        // The settings button opens the panel. login_out raises an AlertDialog, and its positive
        // button confirms.
        library.rootView.findViewById(R.id.id_setting).performClick();
        library.settingView.findViewById(R.id.login_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);

        // Both adapters must end empty, the finished one included, although only its first page
        // was ever loaded.
        assertEquals(0, library.unfinishedFragment.workAdapter.getData().size());
        assertEquals(0, finished.adapter.getData().size());
        // An empty first page from queryAllUserWork means no saved work is left for it to return.
        assertEquals(0, GreenDaoUtils.queryAllUserWork(0, 20).size());
    }

    @Test
    public void aSettingsLinkStartsItsPage() {
        UserLibraryFragment library = openLibrary();
        // A real tap through the window, rather than performClick, so the panel must open from
        // what the user would hit.
        touch(library.rootView.findViewById(R.id.id_setting));
        assertTrue(library.settingPopup.isShowing());
        library.settingView.findViewById(R.id.id_privacy_layout).performClick();

        // The privacy row starts an ACTION_VIEW intent carrying the notice's address as its data.
        Intent started = shadowOf(library.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://cdn.example/legal/Privacy_Notice.html", started.getDataString());

        // The X button closes the settings popup.
        library.settingView.findViewById(R.id.id_setting_x).performClick();
        assertFalse(library.settingPopup.isShowing());
    }

    /** Opens the popup of a finished work and taps its Save, which exports the replay video. */
    private static void saveFinished(UserWorkCompleteFragment page, String name) throws InterruptedException {
        // The entity the share view holds before the tap is remembered, so the loop below can tell
        // when the tapped work's entity has replaced it. It is null before any share view exists.
        Object shown = page.sharePathView == null ? null : page.sharePathView.svgEntity;
        for (int i = 0; i < page.adapter.getData().size(); i++) {
            if (name.equals(page.adapter.getData().get(i).getSvgFileName())) {
                page.rootView.<RecyclerView>findViewById(R.id.user_work_rv).findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // Sleeping real time as well as idling the looper lets work on other threads finish along
        // with posted main-thread work. It gives up after 500 rounds, about 5 s of sleep.
        for (int i = 0; i < 500 && page.sharePathView.svgEntity == shown; i++) {
            Thread.sleep(10);
            idleFor(10);
        }
        page.popupView.findViewById(R.id.tv_uw_save).performClick();
        // A second of looper time lets the save begin before isSaving is polled.
        idleFor(1000);
        // Polls until the save clears isSaving, for at most 3000 rounds, about 30 s of sleep.
        // After that the caller's assertFalse reports a save that never ended.
        for (int i = 0; i < 3000 && page.isSaving; i++) {
            Thread.sleep(10);
            idleFor(10);
        }
    }

    @Test
    public void aTextureWorkSavedAfterAnotherIsExportedOverItsPhoto() throws Exception {
        // Granted so the export's storage permission check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The plain picture is a single SVG file. The texture picture is a zip unpacked into a
        // folder named after it. Both are copied into the app's files directory.
        Files.copy(new File("stubs/catalogue/files/gufeng/house.svg").toPath(), new File(files, "house.svg").toPath());
        new File(files, "tlandscape").mkdirs();
        try (ZipFile zip = new ZipFile("stubs/catalogue/files/gufeng/tlandscape.zip")) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                Files.copy(zip.getInputStream(entry), new File(files, "tlandscape/" + entry.getName()).toPath());
            }
        }
        TemplateInfo house = new TemplateInfo();
        house.setName("house");
        TemplateInfo texture = new TemplateInfo();
        texture.setName("tlandscape");
        // The texture work is marked by isOffline 1 on its picture row here and by its Texture
        // category name on the work below.
        texture.setIsOffline(1);
        GreenDaoUtils.insertTemplateInfo(Arrays.asList(house, texture));
        saveWork("house", 1);
        saveWork("tlandscape", 1);
        UserWorkInfo work = GreenDaoUtils.queryUserWorkByName("tlandscape");
        work.setCategoryName("Texture");
        // insertUserWorkInfo is called again to write the changed category back for the fetched
        // work.
        GreenDaoUtils.insertUserWorkInfo(work);
        UserWorkCompleteFragment page = showFinished(openLibrary());

        // Saving house first leaves state in the page's single sharePathView that the texture save
        // must not inherit.
        saveFinished(page, "house");
        assertFalse(page.isSaving);
        // The first popup is dismissed so the second tap opens a fresh one for tlandscape.
        page.popupView.findViewById(R.id.id_pop_dismiss).performClick();
        saveFinished(page, "tlandscape");
        // The regions are filled with the photo, not with a colour left over from the first work.
        assertNotNull(page.sharePathView.shaderPaint.getShader());
        // The second save must also have run to its end.
        assertFalse(page.isSaving);
    }
}
