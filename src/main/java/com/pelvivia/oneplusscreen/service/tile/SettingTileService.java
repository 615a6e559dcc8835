package com.pelvivia.oneplusscreen.service.tile;

import android.content.Intent;
import android.service.quicksettings.TileService;

import com.pelvivia.oneplusscreen.activity.SettingActivity;

/**
 * 快捷设置方块
 */
public final class SettingTileService extends TileService {

    @Override
    public void onClick() {
        super.onClick();

        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
        // Started from a service, the activity needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra intent flag is added only while the device is locked.
        if (isLocked()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        startActivityAndCollapse(intent);
    }

}
