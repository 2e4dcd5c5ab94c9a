package com.welrolio.technaxx.camera;

import com.fos.sdk.DevInfo;
import com.fos.sdk.DevState;
import com.fos.sdk.ProductAllInfo;

import java.util.Locale;

/**
 * Mutable per-device settings and status. The id, HDR support and user right default to -1,
 * strings to empty and the SDK objects to null.
 */
public class DeviceConfig
{
   private int deviceId = -1;
   /**
    * These are public, static and not final, so every instance and caller shares them, and a write
    * from anywhere changes them for all.
    */
   public static int largeSize = 48; 
   public static int mediumSize = 32;
   public static int smallSize = 16;
   private String deviceName = "";
   private int type = 0;
   private String ip = "";
   private String ddns = "";
   private int httpPort = 0;
   private int mediaPort = 0;
   private String uid = "";
   private String mac = "";
   private boolean online = false;
   private int channelCount = 0;
   private String loginName = "";
   private String loginPwd = "";
   private String productName = "";
   private String model = "";
   private int addType = 0;
   /**
    * Volatile, so a handle written on one thread is visible to reads on other threads; the other
    * fields have no such guarantee.
    */
   private volatile int handle = 0;
   private boolean loggedIn = false;
   private int hasUserTag = 0;
   private boolean videoStarted = false;
   private DevState state = null;
   private DevInfo info = null;
   private ProductAllInfo productInfo = null;
   /**
    * Also shared and mutable. streamType takes defaultCount's value when each instance is created,
    * so a later change to defaultCount affects only instances built after it.
    */
   public static int defaultCount = 2;
   public static int minCount = 1;
   public static int maxCount = 0;
   private int streamType = defaultCount;
   private int userRight = -1;
   private boolean ready = false;
   private int ddnsPort = 0;
   private int hdrSupport = -1;
   private boolean busy = false;
    private boolean alive = false;
    // Cloud-side record id sent as "id" by ApiUrls; nothing in the app assigns it yet.
    private String id = "";

    public boolean isReady()
    {
        return ready;
    }

    public boolean isLoggedIn()
    {
        return loggedIn;
    }

    public int getHdrSupport()
    {
        return hdrSupport;
    }

    public boolean isBusy()
    {
        return busy;
    }

    public boolean isAlive()
    {
        return alive;
    }

   public DeviceConfig copy()
   {
        DeviceConfig c = new DeviceConfig();
        
        c.setStreamType(getStreamType());
        c.setDeviceId(getDeviceId());
        c.setDdns(getDdns());
        c.setInfo(getInfo());
        c.setState(getState());
        c.setHandle(getHandle());
        c.setAddType(getAddType());
        c.setHttpPort(getHttpPort());
        c.setDdnsPort(getDdnsPort());
        c.setIp(getIp());
        c.setModel(getModel());
        c.setHasUserTag(getHasUserTag());
        c.setVideoStarted(isVideoStarted());
        c.setLoginName(getLoginName());
        c.setLoginPwd(getLoginPwd());
        c.setMac(getMac());
        c.setMediaPort(getMediaPort());
        c.setDeviceName(getDeviceName());
        c.setOnline(isOnline());
        c.setUserRight(getUserRight());
        c.setProductInfo(getProductInfo());
        c.setProductName(getProductName());
        c.setReady(isReady());
        c.setChannelCount(getChannelCount());
        c.setType(getType());
        c.setUid(getUid());
        c.setLoggedIn(isLoggedIn());
        // busy, hdrSupport and id are never passed across, so the copy keeps false, -1 and its own
        // initial id, whatever this instance holds.
        c.setAlive(alive);

        return c;
   }

    /**
     * Leaves every field at its declared default; the other constructor sets deviceId directly.
     */
    public DeviceConfig()
    {
    }
    
    public DeviceConfig(int deviceId)
    {
        this.deviceId = deviceId;
    }
    
    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }

   /**
    * Stores the caller's object itself, so later changes to it show through getInfo and through
    * any copy.
    */
   public void setInfo(DevInfo info)
   {
        this.info = info;
   }

   public void setState(DevState state)
   {
        this.state = state;
   }

   public void setProductInfo(ProductAllInfo productInfo)
   {
        this.productInfo = productInfo;
   }
   
   public void setDeviceName(String n)
   {
        this.deviceName = n;
        
   }
   
   public void setOnline(boolean b)
   {
        this.online = b;
   }

   public String getDeviceName()
   {
        return this.deviceName;

   }
   
   public void setType(int p)
   {
        this.type = p;        
   }
   
   /**
    * Stores the text as given, scheme included; the scheme is stripped only when getIp reads the
    * value.
    */
   public void setIp(String u)
   {
        this.ip = u;        
   }

   public void setVideoStarted(boolean b)
   {
        this.videoStarted = b;
   }
   
   public int getType()
   {
        return this.type;
   }
   
   public void setDdns(String u)
   {
        this.ddns = u;                
   }

   public void setLoggedIn(boolean b)
   {
        this.loggedIn = b;
   }
   
   public void setHttpPort(int d)
   {
        // Negative sizes clamp to 0, so -5 becomes 0. The media and DDNS ports follow the same
        // rule.
        this.httpPort = d < 0 ? 0 : d;
   }

   public String getIp()
   {
        // Removes every occurrence of either scheme, not only a leading one; getDdns does the
        // same. If null was stored through setIp, this throws NullPointerException, and so
        // does copy.
        return this.ip.replace("https://","").replace("http://","");
   }
   
   public void setMediaPort(int b)
   {
        this.mediaPort = b < 0 ? 0 : b;
   }
   
   public void setMac(String p)
   {
        this.mac = p;
   }

   public void setReady(boolean b)
   {
        this.ready = b;
   }
   
   public String getDdns()
   {
        return this.ddns.replace("https://","").replace("http://","");
   }
   
   public void setDdnsPort(int l)
   {
        this.ddnsPort = l < 0 ? 0 : l;
   }
   
   public void setUid(String s)
   {
        // Locale.US keeps the case mapping fixed whatever the device language is. A null argument
        // throws NullPointerException before the assignment, so uid is never stored as null.
        this.uid = s.toUpperCase(Locale.US);
   }
   
   public void setBusy(boolean b)
   {
        this.busy = b;
   }
   
   public int getHttpPort()
   {
        return this.httpPort;
   }
   
   public void setChannelCount(int c)
   {
        this.channelCount = c;        
   }
   
   public void setLoginName(String t)
   {
        this.loginName = t;
   }

   public void setAlive(boolean a)
   {
        this.alive = a;
   }

  public int getDdnsPort()
   {
        return this.ddnsPort;
   }
   
   public void setHasUserTag(int i)
   {
        this.hasUserTag = i;
   }
   
   public void setLoginPwd(String m)
   {
        this.loginPwd = m;
   }
   
   public int getMediaPort()
   {
        return this.mediaPort;
   }
   
   public void setAddType(int t)
   {
        this.addType = t;
   }
   
   public void setProductName(String v)
   {
        this.productName = v;
   }
   
   public String getUid()
   {
        // Values set through setUid are already uppercase, so uppercasing again returns them
        // unchanged.
        return this.uid.toUpperCase(Locale.US);
   }
   
   public void setHandle(int p)
   {
        this.handle = p;
   }
   
   public void setModel(String m)
   {
        this.model = m;
   }
   
   public String getMac()
   {
        return this.mac;
   }
   
   public void setUserRight(int c)
   {
        this.userRight = c;
   }
   
   public boolean isOnline()
   {
        return this.online;
   }
   
   public void setStreamType(int t)
   {
        this.streamType = t;
   }
   
   public int getChannelCount()
   {
        return this.channelCount;
   }
   
   public void setHdrSupport(int i)
   {
        this.hdrSupport = i;
   }

   public String getLoginName()
   {
        return this.loginName;
   }

   public String getLoginPwd()
   {
        return this.loginPwd;
   }
   
   public int getDeviceId()
   {
        return this.deviceId;
   }
   
   public int getHasUserTag()
   {
        return this.hasUserTag;
   }

   public boolean isVideoStarted()
   {
        return this.videoStarted;
   }
   
   public String getProductName()
   {
        return this.productName;
   }
   
   public String getModel()
   {
        return this.model;
   }
   
   public int getAddType()
   {
        return this.addType;
   }
   
   public int getHandle()
   {
        return this.handle;
   }
   
   public DevState getState()
   {
        return state;
   }
   
   public DevInfo getInfo()
   {
        return info;
   }
   
   public ProductAllInfo getProductInfo()
   {
        return productInfo;
   }
   
   public int getUserRight()
   {
        return this.userRight;
   }
   
   public int getStreamType()
   {
        return this.streamType;
   }

   public String getId()
   {
        return this.id;
   }
}
