/*
 * Stand-in for the licensing library's server-managed policy. There is no licence server here,
 * so no licence response ever arrives and access is always refused.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    Context m_context = null;
    AESObfuscator m_obfuscator = null;

    public void Initialize(Context context, AESObfuscator obfuscator) {
        m_context = context;
        m_obfuscator = obfuscator;
    }

    public boolean allowAccess() {
        return false;
    }

    // gate calls this only when access is allowed before Initialize, which never happens here.
    public static void getCockPolicy() {
    }
}
