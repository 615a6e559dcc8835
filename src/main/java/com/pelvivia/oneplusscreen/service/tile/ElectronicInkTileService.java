/*
 * Quick Settings tile that flips the ShortcutUtils state and shows it. A click asks for the
 * opposite of the current state. Only if toggle reports success is the new value saved in default
 * preferences under Config.getToggleType() and shown on the tile. onStartListening reads the real
 * state again each time, so the tile follows changes made elsewhere.
 */
package com.pelvivia.oneplusscreen.service.tile;

import android.preference.PreferenceManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.pelvivia.oneplusscreen.Config;
import com.pelvivia.oneplusscreen.shell.ShortcutUtils;

/**
 * 快捷设置方块
 */
public final class ElectronicInkTileService extends TileService {

    @Override
    public void onClick() {
        super.onClick();

        boolean enabled = ShortcutUtils.instance.isEnabled(getApplicationContext());
        if (ShortcutUtils.instance.toggle(getApplicationContext(), !enabled, null)) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putBoolean(Config.getToggleType(), !enabled).apply();
            getQsTile().setState(!enabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            getQsTile().updateTile();

        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();

        boolean enabled = ShortcutUtils.instance.isEnabled(getApplicationContext());
        getQsTile().setState(enabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        getQsTile().updateTile();

    }

}
