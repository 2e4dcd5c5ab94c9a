/*
 * Keeps camera connection settings and each camera's product details in two SQLite tables, linked
 * by tab_camera_product_info.cameraid holding the seqno of a tab_camera row. insertCamera checks
 * by MAC, turns a DeviceConfig into ContentValues, inserts the camera row, reads back its seqno
 * and then inserts the product row under that id. Reads go through queryCameras, which left-joins
 * both tables and rebuilds DeviceConfig objects with ProductAllInfo attached or left null. Every
 * database method runs inside synchronized(this) and opens and closes its own database handle per
 * call, so no connection is kept between calls. Integer product fields and ports are stored as
 * TEXT and parsed back on load.
 */
package com.welrolio.technaxx.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fos.sdk.ProductAllInfo;
import com.welrolio.technaxx.camera.DeviceConfig;

public class CameraDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Uses a fixed database file name at schema version 1 with the default cursor factory; raising
     * that number is what makes onUpgrade run.
     */
    public CameraDatabaseHelper(Context context)
    {
        this(context, "welrolio.technaxx.db", null, 1);
    }

    public CameraDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Camera table; seqno is AUTOINCREMENT so real rows start at 1, which queryCameras relies
        // on when it tests the joined product seqno for being above 0. createdate fills itself
        // with local time when a row is inserted.
        String sql = "CREATE TABLE IF NOT EXISTS tab_camera(" +
                "seqno INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "type INTEGER," +
                "streamtype INTEGER DEFAULT 0," +
                "ip TEXT," +
                "ddns TEXT," +
                "uid TEXT," +
                "mac TEXT," +
                "httpport TEXT," +
                "mediaport TEXT," +
                "loginname TEXT," +
                "loginpwd TEXT," +
                "productname TEXT," +
                "ipcid TEXT," +
                "hasusertag INTEGER DEFAULT 0," +
                "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime'))," +
                "addtype INTEGER DEFAULT 0" +
                ")";
        db.execSQL(sql);

        // cameraid is UNIQUE, so a camera can have at most one product row and a second insert for
        // the same cameraid fails, which insertCamera reports as 2. Every numeric product field is
        // TEXT and is converted with string concatenation on write and Integer.parseInt on read.
        sql = "CREATE TABLE IF NOT EXISTS tab_camera_product_info(" +
                "seqno INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cameraid INTEGER UNIQUE," +
                "model TEXT," +
                "modelname TEXT," +
                "language TEXT," +
                "sensortype TEXT," +
                "wifitype TEXT," +
                "reserve1 TEXT," +
                "reserve2 TEXT," +
                "reserve3 TEXT," +
                "reserve4 TEXT," +
                "sdflag TEXT," +
                "outdoorflag TEXT," +
                "ptflag TEXT," +
                "zoomflag TEXT," +
                "rs485flag TEXT," +
                "ioalarmflag TEXT," +
                "onvifflag TEXT," +
                "p2pflag TEXT," +
                "wpsflag TEXT," +
                "audioflag TEXT," +
                "talkflag TEXT," +
                "reserveflag1 TEXT," +
                "reserveflag2 TEXT," +
                "reserveflag3 TEXT," +
                "reserveflag4 TEXT," +
                "appver TEXT," +
                "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        // Steps once for each version from oldVersion up to newVersion minus one so each schema
        // change can be added as its own case; with no cases yet, every step falls to default and
        // nothing changes.
        for (int index = oldVersion; index < newVersion; index++)
        {
            switch (index)
            {
                default:
                    break;
            }
        }
    }

    /**
     * Fills a ProductAllInfo from the current joined row; any NULL or non-numeric text in a parsed
     * column throws NumberFormatException, which queryCameras catches and turns into a null result
     * for the whole query.
     */
    private void loadProductInfo(Cursor cursor, ProductAllInfo value)
    {
        value.model = Integer.parseInt(cursor.getString(cursor.getColumnIndex("model")));
        value.modelName = cursor.getString(cursor.getColumnIndex("modelname"));
        value.language = Integer.parseInt(cursor.getString(cursor.getColumnIndex("language")));
        value.sensorType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sensortype")));
        value.wifiType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("wifitype")));
        // Reserve slots are created on demand, and each is parsed only when its column is
        // non-empty, because productInfoToValues leaves reserve1..reserve4 NULL when the source
        // array was null.
        if (null == value.reserve)
        {
            value.reserve = new int[4];
        }
        String restmp = cursor.getString(cursor.getColumnIndex("reserve1"));
        if (null != restmp && !"".equals(restmp))
        {
            value.reserve[0] = Integer.parseInt(restmp);
        }
        restmp = cursor.getString(cursor.getColumnIndex("reserve2"));
        if (null != restmp && !"".equals(restmp))
        {
            value.reserve[1] = Integer.parseInt(restmp);
        }
        restmp = cursor.getString(cursor.getColumnIndex("reserve3"));
        if (null != restmp && !"".equals(restmp))
        {
            value.reserve[2] = Integer.parseInt(restmp);
        }
        restmp = cursor.getString(cursor.getColumnIndex("reserve4"));
        if (null != restmp && !"".equals(restmp))
        {
            value.reserve[3] = Integer.parseInt(restmp);
        }
        value.sdFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sdflag")));
        value.outdoorFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("outdoorflag")));
        value.ptFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ptflag")));
        value.zoomFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("zoomflag")));
        value.rs485Flag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("rs485flag")));
        value.ioAlarmFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ioalarmflag")));
        value.onvifFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("onvifflag")));
        value.p2pFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("p2pflag")));
        value.wpsFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("wpsflag")));
        value.audioFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("audioflag")));
        value.talkFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("talkflag")));
        // Same handling as the reserve array: the four slots stay 0 when their columns are NULL or
        // empty.
        if (null == value.reserveFlag)
        {
            value.reserveFlag = new int[4];
        }
        restmp = cursor.getString(cursor.getColumnIndex("reserveflag1"));
        if (null != restmp && !"".equals(restmp))
        {
            value.reserveFlag[0] = Integer.parseInt(restmp);
        }
        restmp = cursor.getString(cursor.getColumnIndex("reserveflag2"));
        if (null != restmp && !"".equals(restmp))
        {
            value.reserveFlag[1] = Integer.parseInt(restmp);
        }
        restmp = cursor.getString(cursor.getColumnIndex("reserveflag3"));
        if (null != restmp && !"".equals(restmp))
        {
            value.reserveFlag[2] = Integer.parseInt(restmp);
        }
        restmp = cursor.getString(cursor.getColumnIndex("reserveflag4"));
        if (null != restmp && !"".equals(restmp))
        {
            value.reserveFlag[3] = Integer.parseInt(restmp);
        }
        value.appVer = cursor.getString(cursor.getColumnIndex("appver"));
    }

    /**
     * Copies the camera columns into a DeviceConfig whose id was already set by queryCameras from
     * seqno1; the port columns are TEXT and go through parseInt, so a NULL port throws and is
     * caught by queryCameras.
     */
    private void loadCamera(Cursor cursor, DeviceConfig value)
    {
        value.setDeviceName(cursor.getString(cursor.getColumnIndex("name")));
        value.setType(cursor.getInt(cursor.getColumnIndex("type")));
        value.setStreamType(cursor.getInt(cursor.getColumnIndex("streamtype")));
        value.setIp(cursor.getString(cursor.getColumnIndex("ip")));
        value.setDdns(cursor.getString(cursor.getColumnIndex("ddns")));
        value.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        value.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        value.setHttpPort(Integer.parseInt(cursor.getString(cursor.getColumnIndex("httpport"))));
        value.setMediaPort(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mediaport"))));
        value.setLoginName(cursor.getString(cursor.getColumnIndex("loginname")));
        value.setLoginPwd(cursor.getString(cursor.getColumnIndex("loginpwd")));
        value.setProductName(cursor.getString(cursor.getColumnIndex("productname")));
        // The ipcid column is written from getMac in cameraToValues, so this reads the stored MAC
        // value a second time into the same field.
        value.setMac(cursor.getString(cursor.getColumnIndex("ipcid")));
        value.setHasUserTag(cursor.getInt(cursor.getColumnIndex("hasusertag")));
        value.setAddType(cursor.getInt(cursor.getColumnIndex("addtype")));
    }

    /**
     * Builds the column values for a new tab_camera row; seqno and createdate are left out so
     * SQLite supplies them.
     */
    private void cameraToValues(DeviceConfig camera, ContentValues values)
    {
        values.put("name", camera.getDeviceName());
        values.put("type", camera.getType());
        values.put("streamtype", camera.getStreamType());
        values.put("ip", camera.getIp());
        values.put("ddns", camera.getDdns());
        values.put("mac", camera.getMac());
        values.put("uid", camera.getUid());
        // fall back to the alternate port when no HTTP port is set
        values.put("httpport", String.valueOf(camera.getDdnsPort() > 0 && camera.getHttpPort() == 0 ? camera.getDdnsPort() : camera.getHttpPort()));
        values.put("mediaport", String.valueOf(camera.getMediaPort()));
        values.put("loginname", camera.getLoginName());
        values.put("loginpwd", camera.getLoginPwd());
        values.put("productname", camera.getProductName());
        values.put("ipcid", camera.getMac());
        values.put("hasusertag", camera.getHasUserTag());
        values.put("addtype", camera.getAddType());
    }

    /**
     * Clears the map first because insertCamera reuses the same ContentValues that held the camera
     * columns; leaving them would send camera column names to the product table.
     */
    private void productInfoToValues(DeviceConfig camera, ContentValues values, int cameraid)
    {
        values.clear();
        // cameraid is the seqno read back by getSeqno, which is -1 if that lookup failed.
        values.put("cameraid", cameraid);
        values.put("model", "" + camera.getProductInfo().model);
        // Optional text fields and the reserve arrays are skipped when null, leaving those columns
        // NULL; loadProductInfo tolerates that only for the reserve columns.
        if (null != camera.getProductInfo().modelName)
        {
            values.put("modelname", camera.getProductInfo().modelName);
        }
        values.put("language", "" + camera.getProductInfo().language);
        values.put("sensortype", "" + camera.getProductInfo().sensorType);
        values.put("wifitype", "" + camera.getProductInfo().wifiType);
        // Indexes 0 to 3 are read without a length check, so a reserve array shorter than four
        // throws here.
        if (null != camera.getProductInfo().reserve)
        {
            values.put("reserve1", "" + camera.getProductInfo().reserve[0]);
            values.put("reserve2", "" + camera.getProductInfo().reserve[1]);
            values.put("reserve3", "" + camera.getProductInfo().reserve[2]);
            values.put("reserve4", "" + camera.getProductInfo().reserve[3]);
        }
        values.put("sdflag", "" + camera.getProductInfo().sdFlag);
        values.put("outdoorflag", "" + camera.getProductInfo().outdoorFlag);
        values.put("ptflag", "" + camera.getProductInfo().ptFlag);
        values.put("zoomflag", "" + camera.getProductInfo().zoomFlag);
        values.put("rs485flag", "" + camera.getProductInfo().rs485Flag);
        values.put("ioalarmflag", "" + camera.getProductInfo().ioAlarmFlag);
        values.put("onvifflag", "" + camera.getProductInfo().onvifFlag);
        values.put("p2pflag", "" + camera.getProductInfo().p2pFlag);
        values.put("wpsflag", "" + camera.getProductInfo().wpsFlag);
        values.put("audioflag", "" + camera.getProductInfo().audioFlag);
        values.put("talkflag", "" + camera.getProductInfo().talkFlag);
        if (null != camera.getProductInfo().reserveFlag)
        {
            values.put("reserveflag1", "" + camera.getProductInfo().reserveFlag[0]);
            values.put("reserveflag2", "" + camera.getProductInfo().reserveFlag[1]);
            values.put("reserveflag3", "" + camera.getProductInfo().reserveFlag[2]);
            values.put("reserveflag4", "" + camera.getProductInfo().reserveFlag[3]);
        }
        values.put("appver", camera.getProductInfo().appVer);
    }

    // -1: camera is null or insert camera error; 0: insert camera success
    // 1: camera already exists
    // 2: insert product info error
    public int insertCamera(DeviceConfig camera)
    {
        // Flow: duplicate check by MAC, camera insert, seqno lookup by MAC, then the optional
        // product insert; a camera with null product info stops after the camera row and returns
        // 0.
        if (null == camera)
        {
            return -1;
        }
        if (existsCamera(camera))
        {
            return 1;
        }
        ContentValues values = new ContentValues();
        cameraToValues(camera, values);
        if (insertRow("tab_camera", values))
        {
            // insertRow returns only a boolean, so the new row id is found again by MAC; this
            // depends on the existsCamera check having kept MAC values distinct.
            int seqno = getSeqno(camera);
            if (null != camera.getProductInfo())
            {
                productInfoToValues(camera, values, seqno);
                // When this fails the camera row stays in place, so a result of 2 means a camera
                // with no product row.
                if (!insertRow("tab_camera_product_info", values))
                {
                    return 2;
                }
            }
        }
        else
        {
            return -1;
        }
        return 0;
    }

    /**
     * Updates the tab_camera row whose mac equals the config's MAC; product info is never touched
     * here.
     */
    public boolean updateCamera(DeviceConfig config, String ddnsusername, String ddnspassword)
    {
        synchronized (this)
        {
            if (null == config)
            {
                return false;
            }

            ContentValues values = new ContentValues();

            // Empty name, ip, ddns and product name are left out of the update, so those columns
            // keep their stored values instead of being blanked.
            if (!config.getDeviceName().equals(""))
            {
                values.put("name", config.getDeviceName());
            }
            values.put("type", config.getType());
            values.put("streamtype", config.getStreamType());
            if (!config.getIp().equals(""))
            {
                values.put("ip", config.getIp());
            }
            if (!config.getDdns().equals(""))
            {
                values.put("ddns", config.getDdns());
            }
            values.put("mac", config.getMac());
            values.put("uid", config.getUid());

            // Unlike cameraToValues, the HTTP port is written as is, with no fallback to the DDNS
            // port when it is 0.
            values.put("httpport", String.valueOf(config.getHttpPort()));
            values.put("mediaport", String.valueOf(config.getMediaPort()));
            // Login name and password come from the arguments rather than from the config object.
            values.put("loginname", ddnsusername);
            values.put("loginpwd", ddnspassword);
            values.put("hasusertag", config.getHasUserTag());
            values.put("addtype", config.getAddType());
            if (!config.getProductName().equals(""))
            {
                values.put("productname", config.getProductName());
            }

            String where = "mac=?";
            String[] whereargs = {config.getMac()};

            // Returns true even when no row matched the MAC, since updateRow ignores the affected
            // row count.
            return updateRow("tab_camera", values, where, whereargs);
        }
    }

    /**
     * Runs one SQL string in its own transaction and returns false on any exception; the finally
     * block ends the transaction only if one is open, then closes the handle.
     */
    public boolean execSql(String sql)
    {
        synchronized (this)
        {
            boolean flag = false;
            SQLiteDatabase db = null;
            try
            {
                db = getWritableDatabase();

                db.beginTransaction();

                db.execSQL(sql);

                flag = true;

                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                flag = false;
            }
            finally
            {
                if (null != db)
                {
                    if (db.inTransaction())
                    {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            return flag;
        }
    }

    /**
     * Returns true only when the insert produced a row id; SQLiteDatabase.insert reports failures
     * such as the cameraid UNIQUE violation as -1 instead of throwing.
     */
    public boolean insertRow(String table, ContentValues values)
    {
        synchronized (this)
        {
            boolean flag = false;
            SQLiteDatabase db = null;
            try
            {
                db = getWritableDatabase();

                db.beginTransaction();

                // The flag is set from the returned row id, which is -1 when the insert fails.
                flag = db.insert(table, null, values) != -1;

                db.setTransactionSuccessful();
                db.endTransaction();
            }
            catch (Exception e)
            {
                flag = false;
            }
            finally
            {
                if (null != db)
                {
                    db.close();
                }
            }
            return flag;
        }
    }

    /**
     * Runs one update in its own transaction; true means no exception was thrown, not that a row
     * changed.
     */
    public boolean updateRow(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        synchronized (this)
        {
            boolean flag = false;
            SQLiteDatabase db = null;
            try
            {
                db = getWritableDatabase();

                db.beginTransaction();

                db.update(table, values, whereClause, whereArgs);

                flag = true;

                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                flag = false;
            }
            finally
            {
                if (null != db)
                {
                    if (db.inTransaction())
                    {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            return flag;
        }
    }

    /**
     * Deletes the camera row first and its product row only if that succeeded, as two separate
     * transactions. A MAC with no stored camera makes findCameraByMac return null, the resulting
     * exception is caught, and the result is false.
     */
    public boolean deleteCamera(DeviceConfig camera)
    {
        synchronized (this)
        {
            boolean flag = false;
            int seqno = -1;
            try
            {
                // The id comes from the first camera queryCameras returns for this MAC, and is
                // spliced into the SQL as an int.
                seqno = findCameraByMac(camera.getMac()).getDeviceId();
                if (seqno > -1)
                {
                    flag = execSql("delete from tab_camera where seqno=" + seqno);
                    if (flag)
                    {
                        flag = execSql("delete from tab_camera_product_info where cameraid=" + seqno);
                    }
                }
                return flag;
            }
            catch (Exception e)
            {
                return flag;
            }
        }
    }

    /**
     * Same behaviour as execSql: one statement, one transaction, false on any exception.
     */
    public boolean executeStatement(String sql)
    {
        synchronized (this)
        {
            boolean flag = false;

            SQLiteDatabase db = null;
            try
            {
                db = getWritableDatabase();
                db.beginTransaction();

                db.execSQL(sql);

                flag = true;

                db.setTransactionSuccessful();
            } catch (Exception ignored)
            {
                flag = false;
            } finally
            {
                if (null != db)
                {
                    if (db.inTransaction())
                    {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            return flag;
        }
    }

    /**
     * Returns the seqno of the first tab_camera row with the camera's MAC, or -1 when there is
     * none or the query throws, including when camera is null.
     */
    public int getSeqno(DeviceConfig camera)
    {
        synchronized (this)
        {
            int seqno = -1;
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try
            {
                db = getReadableDatabase();
                cursor = db.rawQuery("select seqno from tab_camera where mac=?", new String[]{camera.getMac()});
                if (cursor.moveToFirst())
                {
                    seqno = cursor.getInt(cursor.getColumnIndex("seqno"));
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (null != cursor && !cursor.isClosed())
                {
                    cursor.close();
                }
                if (null != db)
                {
                    db.close();
                }
            }
            return seqno;
        }
    }

    /**
     * The appendsql text is appended directly after the join, so callers pass a complete where or
     * order clause with a leading space and must escape any values themselves.
     */
    public DeviceConfig[] queryCameras(String appendsql)
    {
        synchronized (this)
        {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            DeviceConfig[] cameras;
            try
            {
                db = getReadableDatabase();
                // Both tables have seqno, so they are aliased seqno1 and seqno2 to tell the camera
                // id from the product row id in the combined result.
                cursor = db.rawQuery("select tab_camera.seqno as seqno1,tab_camera.*,tab_camera_product_info.seqno as seqno2,tab_camera_product_info.*" +
                        " from tab_camera left join tab_camera_product_info on tab_camera.seqno=tab_camera_product_info.cameraid " + appendsql, null);
                // The array is sized from the row count before the loop; because of the UNIQUE
                // cameraid each camera gives at most one row.
                cameras = new DeviceConfig[cursor.getCount()];
                int index = 0;
                if (cursor.moveToFirst())
                {
                    do
                    {
                        int seqno = cursor.getInt(cursor.getColumnIndex("seqno1"));
                        DeviceConfig camera = new DeviceConfig(seqno);
                        loadCamera(cursor, camera);
                        seqno = cursor.getInt(cursor.getColumnIndex("seqno2"));
                        ProductAllInfo value;
                        // With no matching product row the LEFT JOIN yields NULL for seqno2, which
                        // getInt reads as 0, so the camera keeps null product info.
                        if (seqno > 0)
                        {
                            value = new ProductAllInfo();
                            loadProductInfo(cursor, value);
                        } 
                        else
                        {
                            value = null;
                        }
                        camera.setProductInfo(value);
                        cameras[index] = camera;
                        index += 1;
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                // Any failure while reading one row discards every camera read so far and returns
                // null, not a partial array.
                cameras = null;
            }
            finally
            {
                if (null != cursor && !cursor.isClosed())
                {
                    cursor.close();
                }
                if (null != db)
                {
                    db.close();
                }
            }
            return cameras;
        }
    }

    /**
     * Returns the first camera whose MAC matches, or null when none matches or the query fails.
     */
    public DeviceConfig findCameraByMac(String mac)
    {
        // quotes are doubled so the value cannot break out of the SQL literal
        DeviceConfig[] cameras = queryCameras(" where mac='" + (null == mac ? null : mac.replace("'", "''")) + "'");
        if (null != cameras && cameras.length > 0)
        {
            return cameras[0];
        }
        return null;
    }

    /**
     * True when at least one tab_camera row has the camera's MAC; a query exception, such as from
     * a null camera, leaves the result false.
     */
    public boolean existsCamera(DeviceConfig camera)
    {
        synchronized (this)
        {
            boolean flag = false;

            Cursor cursor = null;
            SQLiteDatabase db = null;
            try
            {
                db = getReadableDatabase();
                cursor = db.rawQuery("select * from tab_camera where mac=?", new String[]{camera.getMac()});
                flag = cursor.getCount() > 0;
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (null != cursor && !cursor.isClosed())
                {
                    cursor.close();
                }
                if (null != db)
                {
                    db.close();
                }
            }
            return flag;
        }
    }

    /**
     * Same lookup as findCameraByMac, keyed on the uid column, returning the first match or null.
     */
    public DeviceConfig findCameraByUid(String uid)
    {
        // quotes are doubled so the value cannot break out of the SQL literal
        DeviceConfig[] cameras = queryCameras(" where uid='" + (null == uid ? null : uid.replace("'", "''")) + "'");
        if (null != cameras && cameras.length > 0)
        {
            return cameras[0];
        }
        return null;
    }
}
