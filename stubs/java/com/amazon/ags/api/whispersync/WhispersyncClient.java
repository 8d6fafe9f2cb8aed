/*
 * Stand-in for Amazon GameCircle's Whispersync client: the game's synced data on the device.
 */
package com.amazon.ags.api.whispersync;

public class WhispersyncClient {
    final GameDataMap m_gameData = new GameDataMap();

    public GameDataMap getGameData() {
        return m_gameData;
    }
}
