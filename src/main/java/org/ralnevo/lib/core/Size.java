/*
 * Mutable pair of float width and height, both public and set at construction.
 */
package org.ralnevo.lib.core;

public class Size
{
    public Size(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

    public float width;
    public float height;
}
