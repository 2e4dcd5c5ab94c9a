package com.welrolio.technaxx.camera;

public class Counters
{
    public int hits;
    public int misses;
    public int evictions;
    public int errors;
    public int retries;
    public long[] buckets;
    public Counters()
    {
        // Always seven slots, all starting at zero. Any index outside 0 to 6 throws.
        buckets = new long[7];
    }
}
