/*
 * Feeds touch, key, gamepad and accelerometer input into native code, keeping a little shared
 * static state so those events can be routed. init must run first: it records the device's
 * hardware features, reports them once through nativeHWConfig, registers the accelerometer
 * listener and builds the key-code table. doDetectControllers scans for an attached controller and
 * installs a device listener, and both move mControllerState through onControllerState. That state
 * decides whether D-pad keys and joystick motion count as controller input or as plain keys.
 * onPause and onResume detach and reattach the sensor listener, and shutdown releases the
 * listeners and resets the controller state.
 */
package com.welnevex.core;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

public class input {
    /**
     * Controller state values handed to nativeControllerState. Within this class only DISCONNECTED
     * and CONNECTED_GENERIC are ever passed to onControllerState.
     */
    public  static final int CONTROLLER_STATE_DISCONNECTED         = 0;
    public  static final int CONTROLLER_STATE_CONNECTED_GENERIC    = 1;
    public  static final int CONTROLLER_STATE_CONNECTED_MOGA       = 2;
    public  static final int CONTROLLER_STATE_CONNECTED_MOGAPRO    = 3;
    public  static final int CONTROLLER_STATE_CONNECTED_IOS_STD    = 4;
    public  static final int CONTROLLER_STATE_CONNECTED_IOS_EXT    = 5;

    /**
     * Codes that native code receives through nativeControllerDown and nativeControllerUp. Key
     * codes reach them through s_padMap, and HAT axis values reach the four D-pad codes through
     * onJoystickMotion.
     */
    public  static final int CONTROLLER_BUTTON_A                   = 0;
    public  static final int CONTROLLER_BUTTON_B                   = 1;
    public  static final int CONTROLLER_BUTTON_X                   = 2;
    public  static final int CONTROLLER_BUTTON_Y                   = 3;
    public  static final int CONTROLLER_BUTTON_START               = 4;
    public  static final int CONTROLLER_BUTTON_SELECT              = 5;
    public  static final int CONTROLLER_BUTTON_VIEW                = 6;
    public  static final int CONTROLLER_BUTTON_PAUSE               = 7;
    public  static final int CONTROLLER_BUTTON_L1                  = 8;
    public  static final int CONTROLLER_BUTTON_R1                  = 9;
    public  static final int CONTROLLER_DPAD_UP                    = 10;
    public  static final int CONTROLLER_DPAD_DOWN                  = 11;
    public  static final int CONTROLLER_DPAD_LEFT                  = 12;
    public  static final int CONTROLLER_DPAD_RIGHT                 = 13;
    public  static final int CONTROLLER_BUTTON_L2                  = 14;
    public  static final int CONTROLLER_BUTTON_R2                  = 15;
    public  static final int CONTROLLER_OVR_BUTTON_TOUCH           = 16;
    public  static final int CONTROLLER_OVR_BUTTON_SWIPE_UP        = 17;
    public  static final int CONTROLLER_OVR_BUTTON_SWIPE_DOWN      = 18;
    public  static final int CONTROLLER_OVR_BUTTON_SWIPE_FORWARD   = 19;
    public  static final int CONTROLLER_OVR_BUTTON_SWIPE_BACK      = 20;
    public  static final int CONTROLLER_OVR_BUTTON_TOUCH_WAS_SWIPE= 21;
    public  static final int CONTROLLER_OVR_BUTTON_TOUCH_SINGLE    = 22;
    public  static final int CONTROLLER_OVR_BUTTON_TOUCH_DOUBLE    = 23;
    public  static final int CONTROLLER_OVR_BUTTON_TOUCH_LONGPRESS = 24;

    public  static final int CONTROLLER_BUTTON_INVALID             = -1;

    /**
     * Set by init and used for system services, the handler, renderer posts and sensor listener
     * creation. It stays null until init, and onResume and onPause test that before touching
     * sensors.
     */
    static therunactivity s_activity;

    /**
     * Created on the first successful registration and then kept, so each later register and
     * unregister uses the same instance. Only shutdown drops it.
     */
    static DSensorEventListener s_sensorEventListener = null;
    static SensorManager       s_sensorManager;
    static Sensor              s_accelSensor;

    /**
     * Filled by init from PackageManager features and reported to native code once through
     * nativeHWConfig.
     */
    static boolean             s_haveTouch;
    static boolean             s_haveMultiTouch;
    static boolean             s_haveKeyPad;
    static boolean             s_haveAccelerometer;

    /**
     * Touches begun and not yet ended. touchBegin raises it, touchEnd lowers it, and reset zeroes
     * it.
     */
    static int                 s_numTouchesActive;

    /*---------- controller input ----------*/
    static InputManager                   s_inputManager = null;
    /**
     * Non-null exactly while the listener is registered with s_inputManager, which stops
     * doDetectControllers registering a second one.
     */
    static InputManager.InputDeviceListener s_inputDeviceListener = null;

    /**
     * Maps an Android key code to a CONTROLLER_ code. onKeyDown and onKeyUp read it, so init must
     * have built it before any key arrives.
     */
    static Map<Integer, Integer> s_padMap = null;

    /*--------------------------------------------------------------------------
     * Init
     *--------------------------------------------------------------------------
     */
    public static void init(therunactivity gameActivity) {
        s_activity  = gameActivity;
        PackageManager pm = s_activity.getPackageManager();

        s_haveTouch         =  pm.hasSystemFeature("android.hardware.touchscreen");
        s_haveMultiTouch    =  pm.hasSystemFeature("android.hardware.touchscreen.multitouch.distinct");
        // A keypad is always reported as present, whatever the device declares.
        s_haveKeyPad        =  true;
        s_haveAccelerometer =  pm.hasSystemFeature("android.hardware.sensor.accelerometer");

        s_sensorManager = (SensorManager) s_activity.getSystemService(s_activity.SENSOR_SERVICE);

        /* get the accelerometer */
        if (s_haveAccelerometer) {
            log.info("setting up orientation sensors\n");
            // getDefaultSensor can return null even when the feature is declared. Clearing the
            // flag then makes register and unregister skip the sensor, with only a warning.
            s_accelSensor = s_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (null == s_accelSensor) {
                s_haveAccelerometer = false;
            }
        }
        // Called even with no accelerometer. In that case it only logs a warning and returns.
        registerAccelerometerListener();

        // Runs after the sensor check, so native code sees the accelerometer as absent when the
        // declared sensor could not be obtained.
        nativeHWConfig(s_haveTouch, s_haveMultiTouch, s_haveKeyPad, s_haveAccelerometer);

        s_numTouchesActive = 0;

        /* handle controller remapping (todo: access HAT values directly?) */
        s_padMap = new HashMap<Integer,Integer>();
        // Only buttons listed here reach native code as controller codes. Gamepad keys such as
        // BUTTON_C, BUTTON_Z or the thumb buttons are not mapped, so they fall through to
        // nativeKeyDown and nativeKeyUp.
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_A,       CONTROLLER_BUTTON_A);
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_B,       CONTROLLER_BUTTON_B);
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_X,       CONTROLLER_BUTTON_X);
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_Y,       CONTROLLER_BUTTON_Y);
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_START,   CONTROLLER_BUTTON_START);
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_SELECT,  CONTROLLER_BUTTON_SELECT);
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_L1,      CONTROLLER_BUTTON_L1);
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_R1,      CONTROLLER_BUTTON_R1);
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_L2,      CONTROLLER_BUTTON_L2);
        s_padMap.put(KeyEvent.KEYCODE_BUTTON_R2,      CONTROLLER_BUTTON_R2);

        s_padMap.put(KeyEvent.KEYCODE_DPAD_UP,        CONTROLLER_DPAD_UP);
        s_padMap.put(KeyEvent.KEYCODE_DPAD_DOWN,      CONTROLLER_DPAD_DOWN);
        s_padMap.put(KeyEvent.KEYCODE_DPAD_LEFT,      CONTROLLER_DPAD_LEFT);
        s_padMap.put(KeyEvent.KEYCODE_DPAD_RIGHT,     CONTROLLER_DPAD_RIGHT);

        // DPAD_CENTER is reported as button A, so centre presses and A presses are
        // indistinguishable to native code.
        s_padMap.put(KeyEvent.KEYCODE_DPAD_CENTER,    CONTROLLER_BUTTON_A);
    }

    /*--------------------------------------------------------------------------
     * Controllers
     *--------------------------------------------------------------------------
     */
    static String inputDeviceIsController(int deviceID) {
        // Result is the device name, or null when the device is not a controller.
        String      res = null;
        // InputDevice.getDevice returns null for an id that is no longer present, such as a device
        // removed again before its added callback ran; that is no controller.
        InputDevice iDev = InputDevice.getDevice(deviceID);
        final int   controllerSources = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK;

        // Both source bits must be set. For example, a device reporting SOURCE_GAMEPAD without
        // SOURCE_JOYSTICK yields null here, though onControllerButtonDown would still accept it.
        if (iDev != null && (iDev.getSources() & controllerSources) == controllerSources) {
            res = iDev.getName();
        }
        return res;
    }

    /**
     * Does nothing while a controller state is already set. Otherwise it posts a generic-connected
     * state for the first controller found, then registers a device listener once. It returns true
     * in every case.
     */
    public static boolean doDetectControllers() {
        int    foundController = CONTROLLER_STATE_DISCONNECTED;

        log.info("doDetectControllers:");
        // foundController still holds DISCONNECTED here, so this tests whether no controller is
        // known yet.
        if (foundController == mControllerState) {
            /* look for a generic gamepad already plugged in */
            int[] inputDeviceIDs = InputDevice.getDeviceIds();
            for (int i = 0; i < inputDeviceIDs.length; i++) {
                final String deviceName = inputDeviceIsController(inputDeviceIDs[i]);
                if (deviceName != null) {
                    log.print("doDetectControllers: controller id: " + inputDeviceIDs[i] + " deviceName: " + deviceName);

                    // The state change is handed to s_activity.postToRenderer instead of being
                    // applied here. Only the first controller found is reported, because of the
                    // break after it.
                    s_activity.postToRenderer(new Runnable() {
                        public void run() {
                            onControllerState(CONTROLLER_STATE_CONNECTED_GENERIC, deviceName);
                        }
                    });
                    break;
                }
            }

            /* setup listener if required */
            if (null == s_inputDeviceListener) {
                s_inputManager = (InputManager) s_activity.getSystemService(s_activity.INPUT_SERVICE);

                if (s_inputManager != null) {
                    s_inputDeviceListener = new InputManager.InputDeviceListener(){
                        // Adding a device that is not a controller changes nothing. Adding one
                        // posts connected again even if a controller was already known.
                        public void onInputDeviceAdded(final int deviceID) {
                            log.print("onInputDeviceAdded: id: " + deviceID);
                            String deviceName = inputDeviceIsController(deviceID);
                            if (deviceName != null) {
                                s_activity.postToRenderer(new Runnable() {
                                    public void run() {
                                        onControllerState(CONTROLLER_STATE_CONNECTED_GENERIC, deviceName);
                                    }
                                });
                            }
                        }

                        // Device changes are only logged and never alter the controller state.
                        public void onInputDeviceChanged(final int deviceID) {
                            log.print("onInputDeviceChaned: id: " + deviceID);
                        }

                        // Once no controller is left, the state goes back to disconnected, on
                        // the render thread as the connect does.
                        public void onInputDeviceRemoved(final int deviceID) {
                            log.print("onInputDeviceRemoved: id: " + deviceID);
                            // Any controller still present keeps the state as it is. For example,
                            // removing one of two pads posts nothing.
                            for (int id : InputDevice.getDeviceIds()) {
                                if (inputDeviceIsController(id) != null) {
                                    return;
                                }
                            }
                            s_activity.postToRenderer(new Runnable() {
                                public void run() {
                                    onControllerState(CONTROLLER_STATE_DISCONNECTED, null);
                                }
                            });
                        }
                    };
                    // Passing the activity's handler makes the added and removed callbacks run on
                    // that handler's thread.
                    s_inputManager.registerInputDeviceListener(s_inputDeviceListener, s_activity.getHandler());
                }
            }
        }
        return true;
    }

    /*---------- resume/pause (for sensors) ----------*/

    public static void onResume() {
        // Does nothing before init has stored the activity.
        if (s_activity != null) {
            log.print("input.onPause: registering sensor listener");
            registerAccelerometerListener();
        }
    }

    public static void onPause() {
        if (s_activity != null) {
            log.print("input.onPause: unregistering sensor listener");
            unregisterAccelerometerListener();
        }
    }

    /*---------- reset ----------*/
    public static void reset() {
       // After this, isTouched reads false until the next touchBegin.
       s_numTouchesActive = 0;
    }

    /*---------- shutdown ----------*/
    public static void shutdown() {
        // Both fields are cleared together so that a later doDetectControllers creates and
        // registers a fresh listener.
        if (null != s_inputDeviceListener) {
            s_inputManager.unregisterInputDeviceListener(s_inputDeviceListener);
            s_inputDeviceListener = null;
            s_inputManager        = null;
        }
        // Must come before the fields are nulled, because unregistering needs the listener, sensor
        // and manager all set.
        unregisterAccelerometerListener();
        s_sensorEventListener = null;
        s_accelSensor         = null;
        s_sensorManager       = null;
        // The next start scans for controllers again.
        mControllerState      = CONTROLLER_STATE_DISCONNECTED;
    }

    /**
     * Checks run in order, and the first failure logs and skips registration. The listener object
     * is created once and reused, and events are requested at the SENSOR_DELAY_GAME rate.
     */
    static void registerAccelerometerListener() {
        if (!s_haveAccelerometer) {
            log.warning("input.registerAccelerometerListener: no accel");
        } else if (null == s_accelSensor) {
            log.error("input.registerAccelerometerListener: no accelSensor");
        } else if (null == s_sensorManager) {
            log.error("input.registerAccelerometerListener: no sensorManager");
        } else {

            if (null == s_sensorEventListener) {
                log.print("input.registerAccelerometerListener: creating listener");
                s_sensorEventListener = new DSensorEventListener(s_activity);
            }
            s_sensorManager.registerListener(s_sensorEventListener,
                                             s_accelSensor,
                                             SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Needs the listener, sensor and manager all non-null. If registration never happened, this
     * only logs an error.
     */
    static void unregisterAccelerometerListener() {
        if (!s_haveAccelerometer) {
            log.warning("input.unregisterAccelerometerListener: no accel");
        } else if ((null == s_sensorEventListener) ||
                   (null == s_accelSensor)         ||
                   (null == s_sensorManager)) {
            log.error("input.unregisterAccelerometerListener: not set up");
        } else {
            s_sensorManager.unregisterListener(s_sensorEventListener);
        }
    }

    /*--------------------------------------------------------------------------
     * Keys
     *--------------------------------------------------------------------------
     */

    private static boolean isGamepadButton(int keyCode) {
        boolean result = false;

        /* todo: cache this in an init() function .. */
        if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)) {
            try {
                return KeyEvent.isGamepadButton(keyCode);
            } catch(NoSuchMethodError err) {
                /* fall back to the key code list below */
            }
        }

        /* pre 3.0 gamepads */
        switch(keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_C:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_Z:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_R2:
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BUTTON_MODE:
            case KeyEvent.KEYCODE_BUTTON_1:
            case KeyEvent.KEYCODE_BUTTON_2:
            case KeyEvent.KEYCODE_BUTTON_3:
            case KeyEvent.KEYCODE_BUTTON_4:
            case KeyEvent.KEYCODE_BUTTON_5:
            case KeyEvent.KEYCODE_BUTTON_6:
            case KeyEvent.KEYCODE_BUTTON_7:
            case KeyEvent.KEYCODE_BUTTON_8:
            case KeyEvent.KEYCODE_BUTTON_9:
            case KeyEvent.KEYCODE_BUTTON_10:
            case KeyEvent.KEYCODE_BUTTON_11:
            case KeyEvent.KEYCODE_BUTTON_12:
            case KeyEvent.KEYCODE_BUTTON_13:
            case KeyEvent.KEYCODE_BUTTON_14:
            case KeyEvent.KEYCODE_BUTTON_15:
            case KeyEvent.KEYCODE_BUTTON_16:

                result = true;
                break;

        }

        return result;
    }

    /*---------------------------------------------
     * Keyboard/controller input
     *---------------------------------------------
     */
    /* state */
    private static int mControllerState = CONTROLLER_STATE_DISCONNECTED;
    /**
     * Last HAT axis values cast to int: -1, 0 or 1. They are kept so onJoystickMotion can emit a
     * press or release only when a value changes.
     */
    private static int mDpadX = 0;
    private static int mDpadY = 0;

    /* keypad */

    public static boolean onKeyDown(int keyCode) {
        Integer controllerCode;
        // KEYCODE_DPAD_UP through KEYCODE_DPAD_CENTER are consecutive, so this range covers the
        // four directions plus centre.
        boolean isDpad = (keyCode >= KeyEvent.KEYCODE_DPAD_UP) && (keyCode <= KeyEvent.KEYCODE_DPAD_CENTER);

        // Routing examples: BUTTON_A always becomes controller A. DPAD_LEFT becomes controller
        // left only while a controller state is set, and goes to nativeKeyDown otherwise. BUTTON_C
        // passes this test but has no map entry, so it also goes to nativeKeyDown.
        if (isGamepadButton(keyCode) || (isDpad && (CONTROLLER_STATE_DISCONNECTED != mControllerState))) {
            controllerCode = s_padMap.get(keyCode);
            if (controllerCode != null) {
                // The native boolean is handed straight back as this method's result.
                return onControllerButtonDown(controllerCode);
            }
        }
        /* not mapped to a controller button: pass on as a plain key */
        return nativeKeyDown(keyCode);
	}

    /**
     * Uses the same routing as onKeyDown. A down and up pair therefore reaches the same native
     * function as long as mControllerState does not change between them.
     */
    public static boolean onKeyUp(int keyCode) {
        Integer controllerCode;
        boolean isDpad = (keyCode >= KeyEvent.KEYCODE_DPAD_UP) && (keyCode <= KeyEvent.KEYCODE_DPAD_CENTER);

        if (isGamepadButton(keyCode) || (isDpad && (CONTROLLER_STATE_DISCONNECTED != mControllerState))) {
            controllerCode = s_padMap.get(keyCode);
            if (controllerCode != null) {
                return onControllerButtonUp(controllerCode);
            }
        }
        return nativeKeyUp(keyCode);
    }

    /* controller */

    public static boolean onControllerState(int controllerState,
                                            String controllerName) {

        log.print("onControllerState: " + controllerName);
        // The state is stored before native code is told, so key routing switches even if the
        // native call returns false.
        mControllerState = controllerState;
        return nativeControllerState(controllerState, controllerName);
    }

    /**
     * With no controller state set, it first scans for a device with the SOURCE_GAMEPAD bit and
     * marks it connected. The press is forwarded to native code whether or not a device was found.
     */
    public static boolean onControllerButtonDown(int controllerCode) {

        if (CONTROLLER_STATE_DISCONNECTED == mControllerState) {
            log.print("onControllerButtonDown: no known controller ...");

            int      sources     = 0;
            String   controllerName = null;

            final int gamePad  = InputDevice.SOURCE_GAMEPAD;

            // get the controllerName and pass on to state
            int[] deviceIDs = InputDevice.getDeviceIds();
            for (int i = 0; i < deviceIDs.length; i++) {
                int deviceID = deviceIDs[i];
                InputDevice device = InputDevice.getDevice(deviceID);
                sources = device.getSources();
                log.print("Device idx: " + i + ", id: " + deviceID + ", sources: " + sources + ", name: " + device.getName());
                // Only the gamepad bit is required here, which is looser than
                // inputDeviceIsController. The first matching device supplies the name.
                if (gamePad == (sources & gamePad)) {
                    log.print("Is Gamepad");
                    controllerName = device.getName();
                    break;
                }
            }
            if (null != controllerName) {
                onControllerState(CONTROLLER_STATE_CONNECTED_GENERIC, controllerName);
            }
        }

        return nativeControllerDown(controllerCode);
    }

    /**
     * Unlike a button down, a button up never triggers a controller scan. It only logs before
     * forwarding.
     */
    public static boolean onControllerButtonUp(int controllerCode) {

        if (CONTROLLER_STATE_DISCONNECTED == mControllerState) {
            log.info("Seen generic gamepad (key up)");
        }
        return nativeControllerUp(controllerCode);
    }

    /**
     * Values are forwarded unchanged. The only caller in this class is onJoystickMotion.
     */
    public static boolean onControllerAnalog(float lx,
                                             float ly,
                                             float rx,
                                             float ry,
                                             float tl,
                                             float tr,
                                             float gas,
                                             float brake,
                                             float throttle) {

        return nativeControllerAnalog(lx, ly, rx, ry, tl, tr, gas, brake, throttle);
    }

    /**
     * Ignored while no controller state is set. Otherwise it sends all analog axes every event,
     * then turns HAT changes into D-pad presses and releases.
     */
    public static void onJoystickMotion(MotionEvent event) {

        if (CONTROLLER_STATE_DISCONNECTED != mControllerState) {
            float lX       = event.getAxisValue(MotionEvent.AXIS_X);
            float lY       = event.getAxisValue(MotionEvent.AXIS_Y);
            // AXIS_Z and AXIS_RZ are passed on as the right stick's x and y.
            float rX       = event.getAxisValue(MotionEvent.AXIS_Z);
            float rY       = event.getAxisValue(MotionEvent.AXIS_RZ);
            float tl       = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
            float tr       = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
            float gas      = event.getAxisValue(MotionEvent.AXIS_GAS);
            float brake    = event.getAxisValue(MotionEvent.AXIS_BRAKE);
            float throttle = event.getAxisValue(MotionEvent.AXIS_THROTTLE);

            onControllerAnalog(lX, lY, rX, rY, tl, tr, gas, brake, throttle);

            /* vector pad */
            int tmpX = (int)event.getAxisValue(MotionEvent.AXIS_HAT_X);
            // A HAT_X value of -1 means left and 1 means right. For example, going from -1 to 1
            // releases DPAD_LEFT, presses DPAD_RIGHT, and stores 1.
            if (tmpX != mDpadX) {
                if (0 != mDpadX) {
                    onControllerButtonUp(((-1) == mDpadX) ?
                                         CONTROLLER_DPAD_LEFT :
                                         CONTROLLER_DPAD_RIGHT);
                }
                if (0 != tmpX) {
                    onControllerButtonDown(((-1) == tmpX) ?
                                           CONTROLLER_DPAD_LEFT :
                                           CONTROLLER_DPAD_RIGHT);
                }
                // Updated only on change, so holding a direction produces a single press.
                mDpadX = tmpX;
            }
            int tmpY = (int)event.getAxisValue(MotionEvent.AXIS_HAT_Y);
            // A HAT_Y value of -1 means up and 1 means down. Going from 1 to 0 releases DPAD_DOWN
            // and presses nothing.
            if (tmpY != mDpadY) {
                if (0 != mDpadY) {
                    onControllerButtonUp(((-1) == mDpadY) ?
                                         CONTROLLER_DPAD_UP :
                                         CONTROLLER_DPAD_DOWN);
                }
                if (0 != tmpY) {
                    onControllerButtonDown(((-1) == tmpY) ?
                                           CONTROLLER_DPAD_UP :
                                           CONTROLLER_DPAD_DOWN);
                }
                mDpadY = tmpY;
            }
        }
    }
    
    /*--------------------------------------------------------------------------
     * Touch
     *--------------------------------------------------------------------------
     */
    public static boolean isTouched() {
        return (s_numTouchesActive > 0);
    }

    /**
     * touchEventIdx only appears in the log, while touchIdx identifies the touch to native code.
     */
    public static void touchBegin(int touchEventIdx,
                                  int touchIdx,
                                  float x,
                                  float y)
    {
        log.info("input.touchBegin: " + touchEventIdx + ", id:" + touchIdx + ", " + x + ", " + y + "\n");
        s_numTouchesActive++;
        nativeTouchBegin(touchIdx, x, y);
    }

    public static void touchMove(int touchEventIdx,
                                 int touchIdx,
                                 float x,
                                 float y)
    {
        log.info("input.touchMove: " + touchEventIdx + ", id:" + touchIdx + ", " + x + ", " + y + "\n");
        nativeTouchMove(touchIdx, x, y);
    }

    public static void touchEnd(int touchEventIdx,
                                int touchIdx,
                                float x,
                                float y)
    {
        log.info("input.touchEnd: " + touchEventIdx + ", id:" + touchIdx + ", " + x + ", " + y + "\n");
        // Each touchEnd is expected to pair with a touchBegin, so that isTouched returns to false
        // once every touch has ended.
        s_numTouchesActive--;
        nativeTouchEnd(touchIdx, x, y);
    }

    /*--------------------------------------------------------------------------
     * Accelerometer
     *--------------------------------------------------------------------------
     */
    public static void handleAccelerometer(float Yx,
                                           float Yy,
                                           float Yz)
    {
        log.info("handleAccelerometer: world down: " + Yx + ", " + Yy + ", " + Yz);
        // The three components are forwarded unchanged.
        nativeAccelerometer(Yx, Yy, Yz);
    }

    /*--------------------------------------------------------------------------
     * Misc
     *--------------------------------------------------------------------------
     */
    public static void handleDisplayConfigChange() {
    }

    /*--------------------------------------------------------------------------
     * Native
     *--------------------------------------------------------------------------
     */
    /* hardware */
    static native void nativeHWConfig (boolean haveTouchScreen,
                                       boolean haveMultiTouch,
                                       boolean haveKeyboard,
                                       boolean haveAccelerometer);

    /* touch/accelerometer */
    static native void nativeTouchBegin(int touchIdx, float x, float y);
    static native void nativeTouchMove (int touchIdx, float x, float y);
    static native void nativeTouchEnd  (int touchIdx, float x, float y);

    static native void nativeAccelerometer (float Yx, float Yy, float Yz);

    /* keyboard */
    static native boolean nativeKeyDown(int key);
    static native boolean nativeKeyUp(int key);

    /* controller */
    static native boolean nativeControllerState (int controllerState,
                                                 String controllerName);

    /**
     * These booleans travel back unchanged through onControllerButtonDown or Up and then onKeyDown
     * or onKeyUp.
     */
    static native boolean nativeControllerDown (int code);
    static native boolean nativeControllerUp(int code);

    static native boolean nativeControllerAnalog (float lx,
                                                  float ly,
                                                  float rx,
                                                  float ry,
                                                  float tl,
                                                  float tr,
                                                  float gas,
                                                  float brake,
                                                  float throttle);

    /* orientation */
    static native void nativeOrientationChange(int orientation);
}
