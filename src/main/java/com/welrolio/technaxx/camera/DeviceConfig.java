package com.welrolio.technaxx.camera;

import com.fos.sdk.DevInfo;
import com.fos.sdk.DevState;
import com.fos.sdk.ProductAllInfo;

import java.util.Locale;

/**
 * Mutable per-device settings and status. The id, index and error code default to -1, strings to
 * empty and the SDK objects to null.
 */
public class DeviceConfig
{
   private int deviceId = -1;
   public static int largeSize = 48; 
   public static int mediumSize = 32;
   public static int smallSize = 16;
   private String deviceName = "";
   private int port = 0;
   private String serverUrl = "";
   private String cloudUrl = "";
   private int diskSpace = 0;
   private int bandwidth = 0;
   private String serialNumber = "";
   private String password = "";
   private boolean online = false;
   private int channelCount = 0;
   private String token = "";
   private String mac = "";
   private String version = "";
   private String model = "";
   private int timeout = 0;
   /**
    * Volatile, so a write from one thread is seen by readers on other threads. A read-then-write
    * update is still not atomic.
    */
   private volatile int progress = 0;
   private boolean connected = false;
   private int pingInterval = 0;
   private boolean useTls = false;
   private DevState state = null;
   private DevInfo info = null;
   private ProductAllInfo productInfo = null;
   public static int defaultCount = 2;
   public static int minCount = 1;
   public static int maxCount = 0;
   /**
    * Takes defaultCount when the instance is built. Changing the static later affects only new
    * instances.
    */
   private int streamType = defaultCount;
   private int lastErrorCode = -1;
   private boolean ready = false;
   private int retryLimit = 0;
   private int index = -1;
   private boolean busy = false;
    private boolean alive = false;
    // Cloud-side record id sent as "id" by ApiUrls; nothing in the app assigns it yet.
    private String id = "";

    public boolean isReady()
    {
        return ready;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public int getIndex()
    {
        return index;
    }

    public boolean isBusy()
    {
        return busy;
    }

    public boolean isAlive()
    {
        return alive;
    }

   /**
    * Copies every field except index and busy, which stay at -1 and false in the copy. info, state
    * and productInfo are shared references, not duplicated.
    */
   public DeviceConfig copy()
   {
        DeviceConfig c = new DeviceConfig();
        
        c.setStreamType(getStreamType());
        c.setDeviceId(getDeviceId());
        c.setCloudUrl(getCloudUrl());
        c.setInfo(getInfo());
        c.setState(getState());
        c.setProgress(getProgress());
        c.setTimeout(getTimeout());
        c.setDiskSpace(getDiskSpace());
        c.setRetryLimit(getRetryLimit());
        c.setServerUrl(getServerUrl());
        c.setModel(getModel());
        c.setPingInterval(getPingInterval());
        c.setUseTls(isUseTls());
        c.setToken(getToken());
        c.setMac(getMac());
        c.setPassword(getPassword());
        c.setBandwidth(getBandwidth());
        c.setDeviceName(getDeviceName());
        c.setOnline(isOnline());
        c.setLastErrorCode(getLastErrorCode());
        c.setProductInfo(getProductInfo());
        c.setVersion(getVersion());
        c.setReady(isReady());
        c.setChannelCount(getChannelCount());
        c.setPort(getPort());
        c.setSerialNumber(getSerialNumber());
        c.setConnected(isConnected());
        c.setAlive(alive);

        return c;
   }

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
   
   public void setPort(int p)
   {
        this.port = p;        
   }
   
   public void setServerUrl(String u)
   {
        this.serverUrl = u;        
   }

   public void setUseTls(boolean b)
   {
        this.useTls = b;
   }
   
   public int getPort()
   {
        return this.port;
   }
   
   public void setCloudUrl(String u)
   {
        this.cloudUrl = u;                
   }

   public void setConnected(boolean b)
   {
        this.connected = b;
   }
   
   public void setDiskSpace(int d)
   {
        // Negative sizes clamp to 0, so -5 becomes 0. Bandwidth and retry limit follow the same
        // rule.
        this.diskSpace = d < 0 ? 0 : d;
   }

   public String getServerUrl()
   {
        // Removes every occurrence of either scheme, not only a leading one; getCloudUrl does the
        // same. If null was stored through setServerUrl, this throws NullPointerException, and so
        // does copy.
        return this.serverUrl.replace("https://","").replace("http://","");
   }
   
   public void setBandwidth(int b)
   {
        this.bandwidth = b < 0 ? 0 : b;
   }
   
   public void setPassword(String p)
   {
        this.password = p;
   }

   public void setReady(boolean b)
   {
        this.ready = b;
   }
   
   public String getCloudUrl()
   {
        return this.cloudUrl.replace("https://","").replace("http://","");
   }
   
   public void setRetryLimit(int l)
   {
        this.retryLimit = l < 0 ? 0 : l;
   }
   
   public void setSerialNumber(String s)
   {
        // Upper-cased with Locale.US so the result does not depend on the device locale. A null
        // argument throws NullPointerException.
        this.serialNumber = s.toUpperCase(Locale.US);
   }
   
   public void setBusy(boolean b)
   {
        this.busy = b;
   }
   
   public int getDiskSpace()
   {
        return this.diskSpace;
   }
   
   public void setChannelCount(int c)
   {
        this.channelCount = c;        
   }
   
   public void setToken(String t)
   {
        this.token = t;
   }

   public void setAlive(boolean a)
   {
        this.alive = a;
   }

  public int getRetryLimit()
   {
        return this.retryLimit;
   }
   
   public void setPingInterval(int i)
   {
        this.pingInterval = i;
   }
   
   public void setMac(String m)
   {
        this.mac = m;
   }
   
   public int getBandwidth()
   {
        return this.bandwidth;
   }
   
   public void setTimeout(int t)
   {
        this.timeout = t;
   }
   
   public void setVersion(String v)
   {
        this.version = v;
   }
   
   public String getSerialNumber()
   {
        return this.serialNumber.toUpperCase(Locale.US);
   }
   
   public void setProgress(int p)
   {
        this.progress = p;
   }
   
   public void setModel(String m)
   {
        this.model = m;
   }
   
   public String getPassword()
   {
        return this.password;
   }
   
   public void setLastErrorCode(int c)
   {
        this.lastErrorCode = c;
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
   
   public void setIndex(int i)
   {
        this.index = i;
   }

   public String getToken()
   {
        return this.token;
   }

   public String getMac()
   {
        return this.mac;
   }
   
   public int getDeviceId()
   {
        return this.deviceId;
   }
   
   public int getPingInterval()
   {
        return this.pingInterval;
   }

   public boolean isUseTls()
   {
        return this.useTls;
   }
   
   public String getVersion()
   {
        return this.version;
   }
   
   public String getModel()
   {
        return this.model;
   }
   
   public int getTimeout()
   {
        return this.timeout;
   }
   
   public int getProgress()
   {
        return this.progress;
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
   
   public int getLastErrorCode()
   {
        return this.lastErrorCode;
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
