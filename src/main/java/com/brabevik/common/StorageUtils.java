package com.brabevik.common;

import java.io.File;

public class StorageUtils
{
    /** Free space of the folder's volume in MB. */
    public static long getAvailableSpace(String path)
    {
        return new File(path).getUsableSpace() / (1024 * 1024);
    }
}
