/* Stand-in for the image loader's image-size class (not served by any registry). */
package com.e.a.b.a;

public class f_2
{
    public final int width;
    public final int height;

    public f_2(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
