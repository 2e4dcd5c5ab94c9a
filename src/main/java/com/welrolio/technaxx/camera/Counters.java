/*
 * Public settings record whose constructor allocates a seven-slot schedule array, all zero.
 */
package com.welrolio.technaxx.camera;

public class Counters
{
    public int isEnable;
    public int linkage;
    public int snapInterval;
    public int sensitivity;
    public int triggerInterval;
    public long[] schedules;
    public Counters()
    {
        schedules = new long[7];
    }
}
