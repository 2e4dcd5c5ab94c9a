/*
 * Converts between a position on a 0 to 100 scale and a stream bitrate or frame rate for each
 * camera profile. Each constant holds a low bound, a high bound and a mapper that owns one band of
 * the scale: the UHD mappers use 0-25, 26-75 and 76-100, and the HD mappers use 0-49 and 50-100.
 * toBitRate and toFrameRate map a position into the bounds, and toValue goes the other way. All
 * arithmetic is integer, so every result truncates.
 */
package com.welrolio.technaxx.camera;

public enum StreamProfile
{

    /**
     * Arguments are the low bound, the high bound and the mapper; constants that share a mapper,
     * such as the CN and COM 720p entries, differ only in their bounds.
     */
    UHD_360P(100, 256, QualityMapper.UHD_360P),
    UHD_CN_720P(512, 1024, QualityMapper.UHD_720P),
    UHD_COM_720P(512, 2048, QualityMapper.UHD_720P),
    /**
     * Low equals high here, so toBytes gets a step of 0 and every position from 76 to 100 gives
     * 2048 * 1024 = 2097152.
     */
    UHD_1080P(2048, 2048, QualityMapper.UHD_1080P),
    UHD_360P_FPS(8, 15, QualityMapper.UHD_360P),
    UHD_720P_FPS(8, 20, QualityMapper.UHD_720P),
    UHD_1080P_FPS(8, 13, QualityMapper.UHD_1080P_FRAMEBIT),   
    HD_CN_360P(100, 296, QualityMapper.HD_360P),
    HD_CN_720P(300, 512, QualityMapper.HD_720P),
    HD_COM_360P(100, 512, QualityMapper.HD_360P),
    HD_COM_720P(384, 2048, QualityMapper.HD_720P),   
    HD_CN_360P_FPS(8, 11, QualityMapper.HD_360P),
    HD_CN_720P_FPS(11, 15, QualityMapper.HD_720P),
    HD_COM_360P_FPS(5, 15, QualityMapper.HD_360P),
    HD_COM_720P_FPS(5, 20, QualityMapper.HD_720P);

    private int lowBound = 0;
    private int highBound = 0;
    private QualityMapper mapper;

    private StreamProfile(int low, int high, QualityMapper mapper)
    {
        this.lowBound = low;
        this.highBound = high;
        this.mapper = mapper;
    }

    private enum QualityMapper
    {
        UHD_360P 
        {
            int toValue(int l, int h, int v)
            {
                return fromBytes(l, h, v, RANGE_0_25);  
            }
            int toBitRate(int l, int h, int v)
            {
                return toBytes(l, h, v, RANGE_0_25);
            }
            int toFrameRate(int l, int h, int v)
            {
                return interpolate(l, h, v, RANGE_0_25);
            }
        },
        UHD_720P
        {
            int toValue(int l, int h, int v)
            {
                return fromBytes(l, h, v, RANGE_26_75);
            }
            int toBitRate(int l, int h, int v)
            {
                return toBytes(l, h, v, RANGE_26_75);
            }
            int toFrameRate(int l, int h, int v)
            {
                return interpolate(l, h, v, RANGE_26_75);
            }
        },
        UHD_1080P
        {
            int toValue(int l, int h, int v)
            {
                return 0; //n/a
            }
            int toBitRate(int l, int h, int v)
            {
                return toBytes(l, h, v, RANGE_76_100);
            }
            int toFrameRate(int l, int h, int v)
            {
                return 0; //n/a
            }
        },
        HD_360P
        {
            int toValue(int l, int h, int v)
            {
                return fromBytes(l, h, v, RANGE_0_49);
            }
            int toBitRate(int l, int h, int v)
            {
                return toBytes(l, h, v, RANGE_0_49);
            }
            int toFrameRate(int l, int h, int v)
            {
                return interpolate(l, h, v, RANGE_0_49);
            }
        },
        HD_720P
        {
            int toValue(int l, int h, int v)
            {
                return fromBytes(l, h, v, RANGE_50_100);
            }
            int toBitRate(int l, int h, int v)
            {
                return toBytes(l, h, v, RANGE_50_100);
            }
            int toFrameRate(int l, int h, int v)
            {
                return interpolate(l, h, v, RANGE_50_100);
            }
        },
        UHD_1080P_FRAMEBIT
        {
            // Inverts interpolate over 76-100. With UHD_1080P_FPS (8, 13), a frame rate of 13
            // gives 5 * 24 / 5 + 76 = 100 and a rate of 8 gives 76. A low bound equal to the high
            // bound would divide by zero.
            int toValue(int l, int h, int v)
            {
                return ((v - l) * (RANGE_76_100[1] - RANGE_76_100[0]) / (h - l)) + RANGE_76_100[0];
            }
            int toBitRate(int l, int h, int v)
            {
                return 0;
            }
            int toFrameRate(int l, int h, int v)
            {
                return interpolate(l, h, v, RANGE_76_100);
            }   
        };

    
        /**
         * Band ends are inclusive; every helper uses end minus start as the width, so 0-25 has a
         * width of 25.
         */
        private static final int[] RANGE_0_25 = new int[]
        {
            0, 25
        };
        
        private static final int[] RANGE_26_75 = new int[]
        {
            26, 75
        };
        
        private static final int[] RANGE_76_100 = new int[]
        {
            76, 100
        };
        
        private static final int[] RANGE_0_49 = new int[]
        {
            0, 49
        };
        
        private static final int[] RANGE_50_100 = new int[]
        {
            50, 100
        };

        abstract int toValue(int lowBound, int highBound, int v);
        abstract int toBitRate(int lowBound, int highBound, int v);
        abstract int toFrameRate(int lowBound, int highBound, int v);
                
        /**
         * The step per position is the bound span divided by the band width, truncated first, so
         * the top position can fall short of high. UHD_360P (100, 256) gets a step of 156 / 25 =
         * 6, and position 25 gives (100 + 150) * 1024 = 256000 rather than 256 * 1024.
         */
        private static int toBytes(int l, int h, int v, int[] range)
        {
            int normalizer = (h - l) / (range[1] - range[0]);

            return (l + (v - range[0]) * normalizer) * 1024;

        }

        /**
         * Multiplies before dividing, so small spans still change the result: UHD_720P_FPS (8, 20)
         * at position 50 gives 8 + 24 * 12 / 49 = 13, and position 75 gives exactly 20.
         */
        private static int interpolate(int l, int h, int v, int[] range)
        {
            return l + (v - range[0]) * (h - l) / (range[1] - range[0]);
        }

        /**
         * Reverses toBytes with the same truncated step, which falls back to 1 when the span is
         * smaller than the band width, so the division never hits zero. Under UHD_360P, 256000
         * gives (250 - 100 + 0) / 6 = 25.
         */
        private static int fromBytes(int l, int h, int v, int[] range)
        {
            int normalizer = 1;
            
            if ((h - l)/(range[1] - range[0])!= 0)
                normalizer = (h - l)/(range[1] - range[0]);
            
            return ((v / 1024 - l + range[0] * normalizer)) / normalizer;
        }
    }

    public int toValue(int v)
    {
        return this.mapper.toValue(this.lowBound, this.highBound, v);
    }

    public int toBitRate(int v)
    {
        return this.mapper.toBitRate(this.lowBound, this.highBound, v);
    }

    public int toFrameRate(int v)
    {
        return this.mapper.toFrameRate(this.lowBound, this.highBound, v);
    }

    /**
     * Prints the low bound, so UHD_360P prints 100 rather than its name.
     */
    @Override
    public String toString()
    {
        return String.valueOf(lowBound);
    }
}
