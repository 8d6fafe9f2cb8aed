/*
 * Connects native code to the app's packaged assets and private preferences. init() stores the
 * activity, takes the app's internal files directory as the storage dir, reads an optional
 * "com.welnevex.datadir" metadata string, and passes both to nativeInit. The private methods open
 * assets and either hand the bytes to native through loadFile or copy them into the storage dir,
 * and they read or write preference strings, passing found values to native through loadPrefs. All
 * of them use the activity saved by init().
 */
package com.welnevex.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class fileloading {
  
  private static Activity s_activity      = null;
  private static String   s_storageDir    = null;

  /**
   * Empty body, so the verbose messages passed in are dropped.
   */
  static void _log(String _v)
  {
  }
  
  public static void init(Activity _activity) {
    s_activity      = _activity;
    s_storageDir    = _activity.getFilesDir().getAbsolutePath();
    
    // attempt to retrieve an optional data directory from metadata
    String dataDir = "";
    // dataDir stays the empty string when the metadata key is absent or the activity lookup fails.
    try {
      ComponentName compName = _activity.getIntent().getComponent();
      ActivityInfo ai = _activity.getPackageManager().getActivityInfo(
        compName, PackageManager.GET_META_DATA
      );
      if (ai.metaData != null) {
        String d = ai.metaData.getString("com.welnevex.datadir");
        if (d != null) {
          dataDir = d;
        }
      }
    }
    catch (PackageManager.NameNotFoundException e) {
      log.error("Failed to get activity info");
    }

    log.print("com.welnevex.datadir: " + dataDir);
    log.print("app storage dir      : " + s_storageDir);
    
    // init native
    nativeInit(s_storageDir, dataDir);
  }
  
  public static void shutdown() {
    nativeShutdown();
    s_activity = null;
  }
  
  /**
   * Only logs an error when init has not run; callers carry on either way.
   */
  private static void checkInit() {
    if (s_activity == null) {
      log.error("fileloading not initialized");
      return;
    }
  }
  
  /**
   * An asset counts as present if it can be opened; any IOException yields false.
   */
  private static boolean  doFileExists(String _filename) {
    checkInit();
    
    try {
      Resources res = s_activity.getResources();
      AssetManager am = res.getAssets();
      InputStream inStream = am.open(_filename);
      if (inStream!=null) {
        inStream.close();
        return true;
      }
    } catch (IOException e) {
    }
    
    return false;
  }
  
  /**
   * With _pregetSize of -1 the whole asset is read in 4096-byte chunks. Otherwise reading stops
   * once pos reaches _pregetSize: for _pregetSize 100 and a 250-byte asset, the first read gives
   * pos 100, the next read happens but fails the pos test, and 100 bytes are kept. On an
   * IOException native code is not called and false is returned.
   */
  private static boolean doLoadFile(String _filename, int _pregetSize) {
    checkInit();
    _log("doLoadFile: Attempting to load asset file '" +_filename+ "'");

    try {
      Resources res = s_activity.getResources();
      AssetManager am = res.getAssets();
      InputStream inStream = am.open(_filename);
      
      ByteArrayOutputStream outStream = new ByteArrayOutputStream();

      int len = 0, pos = 0;
      if (_pregetSize != -1)
      {
          byte[] buffer = new byte[_pregetSize];
          while ((-1 != (len = inStream.read(buffer))) && (pos < _pregetSize))
          {
              pos += len;
              outStream.write(buffer, 0, len); 
          }
      }
      else
      {
          byte[] buffer = new byte[4096];
          while (-1 != (len = inStream.read(buffer)))
          {
              pos += len;
              outStream.write(buffer, 0, len); 
          }
      }

      inStream.close();
      // The byte array holds exactly pos bytes, the same length passed alongside it.
      loadFile(_filename, outStream.toByteArray(), pos);
      outStream.close();

      return true;
    } catch (IOException e) {
      return false;
    }
  }
  
  /**
   * Copies an asset to a file of the same relative name under the storage dir, overwriting any
   * existing file; if the destination's parent directory does not exist, FileOutputStream throws
   * and false is returned.
   */
  private static boolean doDumpFile(String _filename) {
    checkInit();
    _log("doDumpFile: Attempting to dump file '" +_filename+ "'");
    
    try {
      Resources res = s_activity.getResources();
      AssetManager am = res.getAssets();
      InputStream inStream = am.open(_filename);
      
      File outfile = new File(s_storageDir, _filename);
      _log("doDumpFile: Opened, dest is: " + outfile.getAbsolutePath());
      
      // open destination
      FileOutputStream outStream = new FileOutputStream(outfile);

      int len, pos = 0; 
      byte[] buffer = new byte[4096];

      while (-1 != (len = inStream.read(buffer)))
      {
        pos += len;
        outStream.write(buffer, 0, len); 
      }

      // cleanup
      outStream.close();
      inStream.close();
      _log("doDumpFile: file has been written (" +pos+ " bytes)");
      
    } catch (IOException e) {
      log.warning("doDumpFile: failed: " +_filename+ ": " + e.toString());
      
      return false;
    }
    
    log.print("doDumpFile: succeeded: " +_filename);
    
    return true;
  }
  
  /**
   * The key is looked up in the activity's private preferences; the value is sent to native and
   * true returned only when the key exists.
   */
  private static boolean doGetPreferencesString(String _filename) {
    checkInit();
    log.info("doGetPreferencesString: request for prefs '" +_filename+ "'\n");
    
    boolean result = false;
    
    SharedPreferences prefs = s_activity.getPreferences(android.content.Context.MODE_PRIVATE);
    if (prefs.contains(_filename))
    {
      log.info("doGetPreferencesString: found\n");
      String prefsString = prefs.getString(_filename, "");
      log.info("doGetPreferencesString: sending to native\n");
      loadPrefs(_filename, prefsString); 
      log.info("doGetPreferencesString: done\n");
      result = true;
    }
    else
    {
    	log.info("doGetPreferencesString: NOT found\n");
    }
    
    return result;
  }
  
  /**
   * commit() writes synchronously, yet the method returns true whatever commit reports.
   */
  private static boolean doSetPreferencesString(String _filename,String prefString) 
  {
	  checkInit();
	  log.info("doGetPreferencesString: Setting prefs '" +_filename+ "'\n");
	  log.info("doGetPreferencesString: Prefs value '" +prefString+ "'\n");
	  
	  SharedPreferences prefs = s_activity.getPreferences(android.content.Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor = prefs.edit();
	  editor.putString(_filename, prefString);
	  editor.commit();
	  
	  return true;
  }
  
  /**
   * Receives the storage dir and the data dir, which may be the empty string.
   */
  private static native void nativeInit(String _storageDir, String _dataDir);
  private static native void nativeShutdown();
  
  private static native void loadFile(String _filename, byte[] _data, int _length);
  private static native void loadPrefs(String filename,String prefsVal);
}
