/*
 * Stand-in for Amazon GameCircle's Whispersync game data: named values kept in memory.
 */
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.whispersync.model.SyncableString;

import java.util.HashMap;
import java.util.Map;

public class GameDataMap {
    final Map<String, SyncableString> m_strings = new HashMap<String, SyncableString>();

    public synchronized SyncableString getLatestString(String name) {
        SyncableString s = m_strings.get(name);
        if (s == null) {
            s = new SyncableString();
            m_strings.put(name, s);
        }
        return s;
    }
}
