/*
 * Stand-in for the file manager's folder chooser (not served by any registry): lists the folders
 * of the storage volume, lets the user go in and out of them, and returns the chosen folder as
 * the "folderPath" extra with RESULT_OK.
 */
package com.amaze.filemanager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

public class MainActivity extends Activity
{
    private LinearLayout list;
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        show(Environment.getExternalStorageDirectory());
    }

    void show(File dir)
    {
        folder = dir;
        list.removeAllViews();
        TextView path = new TextView(this);
        path.setText(dir.getPath());
        list.addView(path);
        addButton("Choose this folder", null);
        if (dir.getParentFile() != null)
        {
            addButton("..", dir.getParentFile());
        }
        File[] children = dir.listFiles(File::isDirectory);
        if (children != null)
        {
            Arrays.sort(children);
            for (File child : children)
            {
                addButton(child.getName(), child);
            }
        }
    }

    private void addButton(String text, final File target)
    {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(v -> {
            if (target != null)
            {
                show(target);
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("folderPath", folder.getPath()));
            finish();
        });
        list.addView(b);
    }
}
