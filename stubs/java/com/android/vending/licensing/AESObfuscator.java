/*
 * Stand-in for the licensing library's obfuscator of stored licence data. The stand-in policy
 * stores nothing, so it only keeps what it was made with.
 */
package com.android.vending.licensing;

public class AESObfuscator {
    final byte[] m_salt;
    final String m_applicationId;
    final String m_deviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        m_salt = salt;
        m_applicationId = applicationId;
        m_deviceId = deviceId;
    }
}
