/*
 * Keeps one shared, in-memory list of capture paths. initPhotosPaths rebuilds it from the app's
 * folder in Pictures. addPhoto, addVideo and deleteFile then change the list without scanning the
 * folder again. Positions passed to the getters index this list directly, so they stay valid only
 * until the next add, delete or rescan.
 */
package com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps;

import android.os.Environment;

import com.alredex.militarysuperspyzoombinoculars.AlreDex_Akhtoooo;
import com.alredex.militarysuperspyzoombinoculars.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The one list of captured files (photos .jpg and .png, videos .mp4) in Pictures/<app_name>,
 * oldest first, so the newest is last.
 */
public class AlreDexFileManager {

    /**
     * Created on the first getInstance call, without locking.
     */
    private static AlreDexFileManager instance;

    /**
     * Set when a file is deleted; the gallery consumes it to redraw.
     */
    public boolean fileDeleted;

    private final List<String> paths = new ArrayList<>();

    public static AlreDexFileManager getInstance() {
        if (instance == null) {
            instance = new AlreDexFileManager();
        }
        return instance;
    }

    private AlreDexFileManager() {
    }

    public void initPhotosPaths() {
        paths.clear();
        // The folder is named after the app_name string, so changing that string changes which
        // folder is scanned.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AlreDex_Akhtoooo.getContext().getString(R.string.app_name));
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty after the clear.
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byDate = Long.compare(a.lastModified(), b.lastModified());
                // Equal modification times fall back to name order, so the order is the same on
                // every scan: IMG_a sorts before IMG_b.
                return byDate != 0 ? byDate : a.getName().compareTo(b.getName());
            }
        });
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            // Names are compared in lower case, so IMG.JPG is kept too; every other name is
            // skipped.
            if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".mp4")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    public int getFilesCount() {
        return paths.size();
    }

    public String getPath(int pos) {
        return paths.get(pos);
    }

    /**
     * The form the image loader takes.
     */
    public String getUriForPosition(int pos) {
        return "file://" + paths.get(pos);
    }

    public String getLastPhotoUri() {
        // Null when the list is empty; otherwise the last, newest entry.
        return paths.isEmpty() ? null : getUriForPosition(paths.size() - 1);
    }

    public void addPhoto(String path) {
        // Appends, so a new capture becomes the last entry and getLastPhotoUri returns it.
        paths.add(path);
    }

    public void addVideo(File file) {
        paths.add(file.getAbsolutePath());
    }

    public void deleteFile(int pos) {
        // Only the list entry is removed; the entries after pos each shift down by one.
        paths.remove(pos);
        fileDeleted = true;
    }
}
