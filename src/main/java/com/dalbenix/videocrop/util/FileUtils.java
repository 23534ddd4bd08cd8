/*
 * Holds app-wide static helpers: a shared list of media objects, a font file name, screen size and
 * dp conversion taken from system display metrics, and a generator of an unused numbered output
 * path in the BestVideoCropper folder on external storage.
 */
package com.dalbenix.videocrop.util;

import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.dalbenix.videocrop.model.MediaObject;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    /**
     * Static and mutable, so every caller in the process shares this one list.
     */
    public static ArrayList<MediaObject> cursorData = new ArrayList<MediaObject>();
    public static String appFontTitle="roboto_medium.ttf";
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The cast truncates toward zero, so 10 dp at density 2.75 gives 27 px.
        return (int) (dp * (displayMetrics.density));
    }
    public static int getScreenWidth() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }
    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
    // Returns the first "<name>-<n><ext>" path not yet present in the BestVideoCropper folder.
    public static String getTargetFileName(String filePath) {

        File file = new File(filePath).getAbsoluteFile();
        final String fileName = file.getName();

        String targetName = filePath;
        File filetrimmer = new File(
                Environment.getExternalStorageDirectory() + "/BestVideoCropper")
                .getAbsoluteFile();
        // Made here when missing, so the listing and ffmpeg's output find it.
        filetrimmer.mkdirs();
        String[] filenames = filetrimmer.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {

                // Keeps names that share the source's base name and extension; a source name
                // without a dot makes lastIndexOf return -1, and substring then throws.
                if (filename != null && filename.startsWith(fileName.substring(0, fileName.lastIndexOf(".")))&&
                        filename.endsWith(fileName.substring(fileName.lastIndexOf(".")))) {
                    return true;
                }
                return false;
            }
        });

        List<String> strList = Arrays.asList(filenames);

        int number = 0;
        // Counts up from 0 until a name is free, so for clip.mp4 with clip-0.mp4 and clip-1.mp4
        // present it returns the path ending in clip-2.mp4.
        do {
            String tmpFilename = fileName.substring(0, fileName.lastIndexOf("."))+"-"
                    + String.format("%d", number++) + fileName.substring(fileName.lastIndexOf("."));

            if (!strList.contains(tmpFilename)) {

                targetName = new File(
                        Environment.getExternalStorageDirectory() + "/BestVideoCropper",
                        tmpFilename).getAbsolutePath();
                break;
            }

        } while (true);
        return targetName;
    }

}
