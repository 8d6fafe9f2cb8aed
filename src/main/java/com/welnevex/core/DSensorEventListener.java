/*
 * Turns accelerometer readings into gravity in units of g, expressed in the frame of the screen's
 * current rotation, and passes them to input.handleAccelerometer. X and Y are swapped and negated
 * to match the last known display rotation, and all three axes are divided by -9.807. The same
 * listener re-queries the display rotation at construction and on some readings, and calls
 * input.nativeOrientationChange with the angle in degrees whenever that rotation changes.
 */
package com.welnevex.core;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

class DSensorEventListener implements SensorEventListener {

  static final boolean s_enableThreshold = false;
  static final float s_threshold = 0.05f;
  
  Activity m_activity = null;
  /**
   * One of the Surface.ROTATION_* values; it starts as the int default 0 (ROTATION_0) until the
   * constructor queries the display.
   */
  int      m_displayRotation;
  
  /**
   * Because the field starts at ROTATION_0, native code is told of the orientation here only when
   * the display is rotated.
   */
  DSensorEventListener(Activity _act) {
    m_activity = _act;
    updateDisplayRotation();
  }
  
  @SuppressWarnings("deprecation")
  public void onSensorChanged(SensorEvent event) {

    if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
      log.warning("onSensorChanged: sensor not known\n");
      return;
    }

    float gravX = event.values[0];
    float gravY = event.values[1];
    float gravZ = event.values[2];
    
    // handle device orientation
    switch (m_displayRotation)
    {
    case Surface.ROTATION_0:
      break;
    // Rotates the X/Y axes a quarter turn: a reading of (0, 9.807) becomes (-9.807, 0).
    case Surface.ROTATION_90:
      {
        float tmpX = gravX;
        gravX = -gravY;
        gravY =  tmpX;
      }
      break;
    case Surface.ROTATION_180:
      {
        gravX = -gravX;
        gravY = -gravY;
      }
      break;
    case Surface.ROTATION_270:
      {
        float tmpX = gravX;
        gravX =  gravY;
        gravY = -tmpX;
      }
      break;
    default:
      log.warning("onSensorChanged: don't recognise screen orientation");
      break;
    } // end switch
    
    // send accelerometer input to our glue layer
    final float gravity = -9.807f; 

    // Converts m/s² into units of g and flips the sign: lying flat, z of about 9.807 becomes about
    // -1.
    gravX = gravX / gravity;
    gravY = gravY / gravity;
    gravZ = gravZ / gravity;
      
    input.handleAccelerometer(
      gravX,
      gravY,
      gravZ
    ); 

    // test threshold for a change
    if (gravY > 0.3) {
        // The display rotation is only checked again when normalized Y exceeds 0.3, so rotation
        // changes are picked up only on such a reading.
        updateDisplayRotation();
    }
  } // onSensorChanged
  
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
  
  // called every so often, if the display has changed, alert native code, so it can handle this case
  @SuppressWarnings({ "deprecation", "null" })
  public void updateDisplayRotation() {
    // Falls back to the older getOrientation() when getRotation() is missing, and to ROTATION_90
    // if that also fails; native code is notified only when the value differs from the previous
    // one.
    Display           display   = ((WindowManager) m_activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    int               origRot   = m_displayRotation;
    m_displayRotation           = Surface.ROTATION_90;
    
    try {
      m_displayRotation = display.getRotation();
    } catch (NoSuchMethodError e) {
      try {
        m_displayRotation = display.getOrientation();
      } catch (Throwable t1) {  
      }
    }

    if (origRot != m_displayRotation) {
      log.print("updateDisplayRotation: new display rotation: " +displayRotationToString(m_displayRotation));
      int rotAngDeg = 0;
      switch (m_displayRotation)
      {
      // Any unrecognised value is reported as 0 degrees.
      default:
      case Surface.ROTATION_0:
        rotAngDeg = 0;
        break;
      case Surface.ROTATION_90:
        rotAngDeg = 90;
        break;
      case Surface.ROTATION_180:
        rotAngDeg = 180;
        break;
      case Surface.ROTATION_270:
        rotAngDeg = 270;
        break;
      }
      input.nativeOrientationChange(rotAngDeg);
    }
  }
  
  static final String displayRotationToString(int _rot) {
    String rotStr;
    switch (_rot) 
    {
    case Surface.ROTATION_0:
      rotStr = "ROTATION_0";
      break;
    case Surface.ROTATION_90:
      rotStr = "ROTATION_90";
      break;
    case Surface.ROTATION_180:
      rotStr = "ROTATION_180";
      break;
    case Surface.ROTATION_270:
      rotStr = "ROTATION_270";
      break;
    default:
      rotStr = "unknown rotation: " + _rot;
      break;
    }
    
    return rotStr;
  }
  
};  // class DSensorEventListener
