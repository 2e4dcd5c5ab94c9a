/*
 * Record modes whose toString yields their numeric code as text, so AUTO prints 0 and CLOSE prints
 * 4.
 */
package com.welrolio.technaxx.camera;

public enum RecordMode
{
    AUTO(0),
    MANUEL(1),
    SCHEDULE(2),
    OPEN(3),
    CLOSE(4);
    
    private int value = 0;
    private RecordMode(int value)    
    {
        this.value = value;
    }
    
    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
