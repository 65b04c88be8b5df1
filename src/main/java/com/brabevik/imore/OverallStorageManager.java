/*
 * Storage screen showing the folder from CacheManager.getStoragePath, the bytes under it summed
 * recursively and shown in KB, and the volume's usable space in MB.
 */
package com.brabevik.imore;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brabevik.common.StorageUtils;
import com.brabevik.common.ViewUtils;
import com.brabevik.core.CacheManager;
import com.brabevik.imanganew.R;

import java.io.File;

/** The storage folder in use, with its used and free space. */
public class OverallStorageManager extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.storage_management);
        String path = CacheManager.getStoragePath(this);
        LinearLayout column = ViewUtils.column(this);
        ViewUtils.text(column, "Storage folder: " + path);
        // Integer division truncates, so 1,500 bytes shows as 1 KB.
        ViewUtils.text(column, "Used: " + size(new File(path)) / 1024 + " KB");
        ViewUtils.text(column, "Free: " + StorageUtils.getAvailableSpace(path) + " MB");
        setContentView(column);
    }

    static long size(File f)
    {
        File[] children = f.listFiles();
        // listFiles gives null for a plain file, a missing path or an unreadable folder, so those
        // count by length(), which is 0 when the path is missing.
        if (children == null)
        {
            return f.length();
        }
        long total = 0;
        for (File child : children)
        {
            total += size(child);
        }
        return total;
    }
}
