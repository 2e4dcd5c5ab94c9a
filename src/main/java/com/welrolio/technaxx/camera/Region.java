/*
 * Two regions whose toString gives the lowercase code, cn or com, instead of the constant name.
 */
package com.welrolio.technaxx.camera;

public enum Region
{
    CN("cn"),
    COM("com");
    
    private String value = "";
    
    private Region(String value)    
    {
        this.value = value;
    }
    
    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
