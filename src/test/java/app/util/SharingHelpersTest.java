/*
 * Covers the sharing helpers by catching the chooser intent the activity starts and checking its
 * inner intent: an email with an attachment only, and a video sent to one named app. It also
 * checks how PermissionUtil reads an empty result array. FileProvider's static root cache is
 * emptied after every test, because each test runs in new folders.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/** Sharing a picture or video with another app, and the answer to a permission request. */
@RunWith(RobolectricTestRunner.class)
public class SharingHelpersTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** FileProvider keeps the roots it read, which lie in this test's folders, for the whole run. */
    @After
    public void forgetFileRoots() {
        // Otherwise a later test would resolve file paths against roots in the previous test's
        // folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The chooser's inner intent of the activity started last. */
    private Intent sharedIntent() {
        // Takes the started intent off the queue and fails at once if it is not a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void anEmailWithOnlyAnAttachmentOpensTheChooser() {
        // With no body text, the mail is typed as a plain binary stream that carries the picture
        // as its attachment.
        ImageExporter.sendEmail(activity, "My picture", null, "friend@example.com", Uri.parse("content://pictures/1"));
        Intent mail = sharedIntent();
        assertEquals("application/octet-stream", mail.getType());
        assertEquals(Uri.parse("content://pictures/1"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aVideoSharedToAnAppIsTypedAsVideo() {
        // A resolvable plain-text ACTION_SEND target whose package holds "messenger", the name
        // passed to shareFileToPackage below.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.messenger";
        app.activityInfo.name = "com.example.messenger.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), app);

        // Only the path is built; no file is written.
        String video = new File(activity.getFilesDir(), "work.mp4").getAbsolutePath();
        new ShareHelper().shareFileToPackage(activity, new ThemeItem(), video, "video", "messenger");
        Intent share = sharedIntent();
        assertEquals("com.example.messenger", share.getPackage());
        assertEquals("video/*", share.getType());
    }

    @Test
    public void anInterruptedPermissionRequestGrantsNothing() {
        // An empty results array, as delivered for an interrupted request, must not count as all
        // granted, even though no entry in it is denied.
        assertFalse(PermissionUtil.allGranted(new int[0]));
    }
}
