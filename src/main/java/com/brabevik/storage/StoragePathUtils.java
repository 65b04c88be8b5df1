/*
 * Gives the default storage folder as a fixed subfolder of the external storage directory's path.
 */
package com.brabevik.storage;

import android.content.Context;
import android.os.Environment;

public class StoragePathUtils
{
    /** The mangabird folder in external storage. */
    public static String getDefaultStoragePath(Context context)
    {
        return Environment.getExternalStorageDirectory().getPath() + "/mangabird";
    }
}
