package com.welrolio.technaxx.camera;

import java.io.Serializable;

/**
 * Serializable, so the password is written out along with host and username. All three fields
 * start as null.
 */
public class HostConfig implements Serializable
{
    private String host;
    private String username;
    private String password;
    
    public String getHost()
    {
        return host;
    }
    public void setHost(String host)
    {
        this.host = host;
    }
    public String getUsername()
    {
        return username;
    }
    public void setUsername(String username)
    {
        this.username = username;
    }
    public String getPassword()
    {
        return password;
    }
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    
}
