/*
 * Checks how the input class turns keys, gamepad buttons, joystick axes, the hat, the
 * accelerometer and touches into native calls, reading them back from the text recorded by
 * nativeout. Each test feeds events to input's static entry points and then compares that text,
 * either exactly or in order through has and waitFor. Controller state is shared between calls:
 * until onControllerState reports a connected controller, D-pad keys go out as plain key codes and
 * joystick motion is dropped. Device hot-plug answers arrive on the render thread, so those checks
 * poll with waitFor.
 */
package com.welnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class inputtest extends createdgame {
    /**
     * Builds a one-pointer ACTION_MOVE event from SOURCE_JOYSTICK that sets only X and the two hat
     * axes, so every other axis reads 0.
     */
    static MotionEvent joystick(float x, float hatX, float hatY) {
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
        coords[0].setAxisValue(MotionEvent.AXIS_X, x);
        coords[0].setAxisValue(MotionEvent.AXIS_HAT_X, hatX);
        coords[0].setAxisValue(MotionEvent.AXIS_HAT_Y, hatY);
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device id 0, edge flags 0, the joystick source and flags 0.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1, 0, 0,
                                  InputDevice.SOURCE_JOYSTICK, 0);
    }

    @Test
    public void keysGamepadButtonsAndDpad() {
        input.onKeyDown(KeyEvent.KEYCODE_A);
        input.onKeyDown(KeyEvent.KEYCODE_BUTTON_Y);
        input.onKeyUp(KeyEvent.KEYCODE_BUTTON_C);
        // no controller yet: the D-pad is a plain key
        input.onKeyDown(KeyEvent.KEYCODE_DPAD_UP);
        // KEYCODE_A (29) and BUTTON_C (98) pass through as key codes, while BUTTON_Y becomes
        // controller button 3; with no controller connected, DPAD_UP goes out as key 19.
        assertEquals("input.nativeKeyDown(29)\ninput.nativeControllerDown(3)\ninput.nativeKeyUp(98)\n" +
                     "input.nativeKeyDown(19)\n", nativeout.s_text.toString());

        nativeout.clear();
        input.onControllerState(input.CONTROLLER_STATE_CONNECTED_GENERIC, "pad");
        input.onKeyDown(KeyEvent.KEYCODE_DPAD_UP);
        input.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER);
        // Once a controller is connected, DPAD_UP becomes controller button 10 and DPAD_CENTER
        // becomes button 0.
        assertEquals("input.nativeControllerState(1, \"pad\")\ninput.nativeControllerDown(10)\n" +
                     "input.nativeControllerUp(0)\n", nativeout.s_text.toString());
    }

    @Test
    public void gamepadPluggedInAndOutIsReportedOnTheRenderThread() throws Exception {
        input.doDetectControllers();
        // a device removed again before its added callback ran is no controller
        input.s_inputDeviceListener.onInputDeviceAdded(6);
        // Device 5 reports both gamepad and joystick sources; id 6 was never added to the input
        // manager.
        InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("pad");
        ReflectionHelpers.setField(pad, "mId", 5);
        ReflectionHelpers.setField(pad, "mSources", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        shadowOf(m_controller.get().getSystemService(InputManager.class)).addInputDevice(pad);
        // Adding the device to the input manager reports nothing; only the listener callback below
        // does.
        assertFalse(nativeout.has("nativeControllerState"));

        input.s_inputDeviceListener.onInputDeviceAdded(5);
        // The state is reported on another thread, so the test polls instead of reading the text
        // at once.
        nativeout.waitFor("input.nativeControllerState(1, \"pad\")");

        // The device leaves the manager before the removed callback fires, which is the order the
        // platform uses.
        shadowOf(m_controller.get().getSystemService(InputManager.class)).removeInputDevice(5);
        input.s_inputDeviceListener.onInputDeviceRemoved(5);
        nativeout.waitFor("input.nativeControllerState(0, null)");
        input.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
        // After the disconnect, DPAD_RIGHT is a plain key again: 22.
        assertTrue(nativeout.has("input.nativeKeyDown(22)"));
    }

    @Test
    public void joystickAxesAndHatAsDpad() {
        input.onJoystickMotion(joystick(0.5f, -1, 0));
        // No controller is connected yet, so the motion produces no native call at all.
        assertEquals("", nativeout.s_text.toString());

        input.onControllerState(input.CONTROLLER_STATE_CONNECTED_GENERIC, "pad");
        nativeout.clear();
        input.onJoystickMotion(joystick(0.5f, -1, 0));
        input.onJoystickMotion(joystick(0, 0, 1));
        input.onJoystickMotion(joystick(0, 0, 0));
        // Traced: hat X of -1 sends the analog axes first, with 0.5 in the first slot, then
        // presses button 12. Hat Y of 1 sends analog zeros, releases 12 and presses 11. The final
        // event at rest releases 11.
        assertEquals("input.nativeControllerAnalog(0.5, 0, 0, 0, 0, 0, 0, 0, 0)\n" +
                     "input.nativeControllerDown(12)\n" +
                     "input.nativeControllerAnalog(0, 0, 0, 0, 0, 0, 0, 0, 0)\n" +
                     "input.nativeControllerUp(12)\ninput.nativeControllerDown(11)\n" +
                     "input.nativeControllerAnalog(0, 0, 0, 0, 0, 0, 0, 0, 0)\n" +
                     "input.nativeControllerUp(11)\n", nativeout.s_text.toString());
    }

    @Test
    public void accelerometerInScreenAxesPerRotation() {
        DSensorEventListener listener = new DSensorEventListener(m_controller.get());
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        int[] rotations = { Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270 };
        nativeout.clear();
        for (int rotation : rotations) {
            // The rotation is set on the listener directly, so each pass maps the same reading to
            // a different set of screen axes.
            listener.m_displayRotation = rotation;
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accel)
                                     .setValues(new float[] { 1, 2, 3 }).setTimestamp(1).build());
        }
        // With k = 0.101968 and readings (1, 2, 3): rotation 0 gives (-x, -y)k, 90 gives (y, -x)k,
        // 180 gives (x, y)k and 270 gives (-y, x)k. z is -3k each time.
        assertEquals("input.nativeAccelerometer(-0.101968, -0.203936, -0.305904)\n" +
                     "input.nativeAccelerometer(0.203936, -0.101968, -0.305904)\n" +
                     "input.nativeAccelerometer(0.101968, 0.203936, -0.305904)\n" +
                     "input.nativeAccelerometer(-0.203936, 0.101968, -0.305904)\n",
                     nativeout.s_text.toString());
    }

    @Test
    public void touchesAreCounted() {
        input.touchBegin(0, 5, 1, 1);
        input.touchBegin(1, 6, 2, 2);
        input.touchEnd(0, 5, 1, 1);
        // Touch 6 has begun and has not ended, so one touch is still counted.
        assertTrue(input.isTouched());
        assertTrue(nativeout.has("input.nativeTouchBegin(6, 2, 2)", "input.nativeTouchEnd(5, 1, 1)"));
        input.touchEnd(0, 6, 2, 2);
        // Both begun touches have now ended, so the count is back to zero.
        assertFalse(input.isTouched());
    }
}
