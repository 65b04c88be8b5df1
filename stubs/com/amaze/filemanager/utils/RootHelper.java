/* Stand-in for the file manager's RootHelper (not served by any registry). */
package com.amaze.filemanager.utils;

import java.io.IOException;

public class RootHelper
{
    /** Runs a shell command, through su when root is asked, and waits for it; true when it exits with 0. */
    public static boolean runAndWait(String command, boolean root)
    {
        try
        {
            return new ProcessBuilder(root ? "su" : "sh", "-c", command).start().waitFor() == 0;
        }
        catch (IOException | InterruptedException e)
        {
            return false;
        }
    }
}
