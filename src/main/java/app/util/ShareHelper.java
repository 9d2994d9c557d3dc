/*
 * Finds apps that accept ACTION_SEND for a MIME type and launches shares of a file to them.
 * queryShareActivities and addShareTargets turn matching activities into ThemeItem entries whose
 * key holds the package name and whose title holds the activity class name. shareFileToTarget
 * later rebuilds a ComponentName from exactly those two fields. Files are sent as FileProvider
 * content URIs on Android N and newer, and as file URIs below that.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ShareHelper {

    /**
     * Matches only text/plain senders and lowercases their package and activity names, so keywords
     * must be lowercase to match. Returns the package of the first hit, or null.
     */
    private String findSharePackage(Context context, String keywords) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo.packageName.toLowerCase()
                        .contains(keywords)
                        || resolveInfo.activityInfo.name.toLowerCase()
                        .contains(keywords)) {
                    return resolveInfo.activityInfo.packageName;
                }
            }
        }
        return null;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, which are the ones
        // an implicit startActivity can reach.
        List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolves.size() > 0;
    }

    public ThemeItem findShareTarget(Context context, String targetString, String type) {
        if (targetString == null || targetString.equals("")) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(type);
        PackageManager pm = context.getPackageManager();
        boolean flag = false;
        List<ResolveInfo> targets = pm.queryIntentActivities(intent, 0);
        ResolveInfo currentTarget = null;
        ActivityInfo ai = null;
        for (int i = 0; i < targets.size(); i++) {
            currentTarget = targets.get(i);
            if (currentTarget != null) {
                ai = currentTarget.activityInfo;
                if (ai != null) {
                    String currentPackageName = ai.packageName;
                    // A substring match: a target of "mail" matches the package
                    // "org.example.mail". The first match in the order queryIntentActivities
                    // reports wins.
                    if (currentPackageName != null && currentPackageName.indexOf(targetString) > -1) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        // After the loop, ai holds the last entry inspected even when nothing matched, so the
        // flag, not ai, decides whether a target was found.
        if (!flag || ai == null || ai.packageName == null || ai.name == null) {
            return null;
        }

        ThemeItem shareTarget = new ThemeItem();
        shareTarget.setIcon(currentTarget.loadIcon(pm));
        shareTarget.setTitle(currentTarget.activityInfo.name);
        shareTarget.setSubtitle(currentTarget.loadLabel(pm).toString());
        shareTarget.setKey(ai.packageName);
        return shareTarget;
    }

    public List<ThemeItem> addShareTargets(Context context, List<ThemeItem> shareTargets, String type) {
        PackageManager pm = context.getPackageManager();
        ThemeItem shareTarget;
        List<ResolveInfo> resolves = queryShareActivities(context, type);
        if (resolves == null) {
            return null;
        }
        for (ResolveInfo ri : resolves) {
            shareTarget = new ThemeItem();
            shareTarget.setKey(ri.activityInfo.packageName);
            shareTarget.setTitle(ri.activityInfo.name);
            shareTarget.setSubtitle(ri.loadLabel(pm).toString());
            shareTarget.setIcon(ri.loadIcon(pm));
            // Appends to the caller's list and returns that same list, so entries build up across
            // calls.
            shareTargets.add(shareTarget);
        }
        return shareTargets;
    }


    public List<ResolveInfo> queryShareActivities(Context context, String type) {
        List<ResolveInfo> resolves = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(type);
        PackageManager pm = context.getPackageManager();
        resolves = pm.queryIntentActivities(intent, 0);
        return resolves;
    }

    public void shareFileToTarget(Context context, ThemeItem finalTarget, String path, String type) {
        if (finalTarget == null) {
            return;
        }
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The FileProvider authority is the app's package name. The provider declared in the
            // manifest must use that authority, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Key and title must hold the package and activity class name, as addShareTargets and
        // findShareTarget set them.
        intent.setComponent(new ComponentName(finalTarget.getKey(), finalTarget.getTitle()));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Any type other than "image" is sent as video.
        if (type.equals("image")) {
            intent.setType("image/*");
        } else {
            intent.setType("video/*");
        }
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void shareFileToPackage(Context context, ThemeItem finalTarget, String path, String type, String packageName) {
        if (finalTarget == null) {
            return;
        }
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        } else {
            uri = Uri.fromFile(file);
        }

        // Returns without launching when no text/plain sender's package or activity name contains
        // packageName.
        if (findSharePackage(context, packageName) == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // setPackage limits the chooser to activities from that one package.
        intent.setPackage(findSharePackage(context, packageName));
        if (type.equals("image")) {
            intent.setType("image/*");
        } else {
            intent.setType("video/*");
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(intent, "Select"));
    }


    /**
     * @param context  The current Context
     * @param subject  The subject of the message to send
     * @param path     Path of the attachment
     */
    public void shareMediaWithChooser(Context context, String subject, String selector, String path, String type) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (type.equals("image")) {
            intent.setType("image/*");
        } else {
            intent.setType("video/*");
        }
        //Text subject
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        File file = new File(path);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName(), file));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, "Paint.ly");
        // The chooser gets NEW_TASK as well, because the chooser is what is actually started from
        // the given context.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

}
