/*
 * Serializable value holder for one app version, made of an integer code, a name, a description
 * and a flag, each written through its own setter.
 */
package com.welrolio.technaxx.camera;

import java.io.Serializable;

public class AppVersionInfo implements Serializable
{
    private int _code;
    private String _name;
    private String _desc;
    private boolean _necessary;

    public String getName() {
        return _name;
    }

    public void setCode(int _code) {
        this._code = _code;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public void setNecessary(boolean _necessary) {
        this._necessary = _necessary;
    }

    public int getCode() {
        return _code;
    }

    public void setDesc(String _desc) {
        this._desc = _desc;
    }

    public String getDesc() {
        return _desc;
    }

    @Override
    public String toString()
    {
        // String concatenation prints a null name or description as the text null instead of
        // throwing, and this is the only method here that reads the flag.
        return "AppVersionInfo [_name=" + _name + ", _code=" + _code + ", _desc=" + _desc + ", _necessary=" + _necessary + "]";
    }
}
