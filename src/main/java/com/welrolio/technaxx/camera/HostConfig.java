package com.welrolio.technaxx.camera;

import java.io.Serializable;

/**
 * One FAQ entry: its title, its content and its comma-separated image URLs. Serializable, so all
 * three are written out together. All three fields start as null.
 */
public class HostConfig implements Serializable
{
    private String title;
    private String content;
    private String imageUrls;
    
    public String getTitle()
    {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public String getContent()
    {
        return content;
    }
    public void setContent(String content)
    {
        this.content = content;
    }
    public String getImageUrls()
    {
        return imageUrls;
    }
    public void setImageUrls(String imageUrls)
    {
        this.imageUrls = imageUrls;
    }
    
    
}
