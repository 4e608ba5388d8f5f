package com.oplus.solleto;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;


import com.oplus.quicksettings.OplusTileManager;
import com.oplus.solleto.ui.HelpActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.share.SecurityUtils;
import app.share.SettingUtils;

/**
 * The start: Robolectric is the host. It builds the app from the manifest, switches
 * receiving on the way the quick-settings tile does, opens the settings screen, prints what the
 * screen shows and the receiving state, and writes a PNG of the screen.
 * Inputs (system properties): start.receiving=on|off (click the tile or not; default on),
 * start.permissions=granted|missing (default granted), start.out=DIR (default target/app-start).
 * Run: mvn -B test -Dtest=AppStart -Dstart.receiving=on ; the report is DIR/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        boolean clickTile = !"off".equals(System.getProperty("start.receiving", "on"));
        boolean granted = !"missing".equals(System.getProperty("start.permissions", "granted"));
        File out = new File(System.getProperty("start.out", "target/app-start"));
        out.mkdirs();
        List<String> report = new ArrayList<>();

        // The app from the manifest, its setup done, on a phone that has (or lacks) the
        // permissions; the tile bound by SystemUI.
        ReceivingHost host = granted ? new ReceivingHost(ReceivingHost.PERMISSIONS) : new ReceivingHost();
        SolleToApplication app = host.app;
        report.add("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        SolletoTileService tile = host.bindTile();
        if (clickTile) {
            tile.onClick();
            report.add("tile clicked");
        }
        boolean started = shadowOf(app).peekNextStartedService() != null;
        host.runStartedServer();
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened != null) {
            report.add("tile opened: " + opened.getAction() + " " + opened.getComponent());
        }
        int state = SecurityUtils.getSolletoState(app);
        report.add("receiving: " + (state == 0 ? "off" : state == 1 ? "on (all)" : "on (contacts)")
                + ", solleto_state=" + state
                + ", server " + (started ? "started" : "not started")
                + (SettingUtils.server != null ? " and bound" : ""));
        Tile qsTile = OplusTileManager.getInstance().getOplusTile(new ComponentName(app, SolletoTileService.class));
        report.add("tile: " + qsTile.getLabel() + ", " + (qsTile.getState() == Tile.STATE_ACTIVE ? "active" : "inactive")
                + (qsTile.getSubtitle() != null ? ", " + qsTile.getSubtitle() : ""));

        // The settings screen.
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app, HelpActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View root = help.get().getWindow().getDecorView();
        report.add("screen: " + help.get().getClass().getName());
        collectTexts(root, report);

        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 2340;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(out, "settings.png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        report.add("png: " + png.getPath());

        try (PrintWriter writer = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
            for (String line : report) {
                System.out.println(line);
                writer.println(line);
            }
        }
    }

    /** The texts of the visible views, depth first; checkable rows show their state. */
    static void collectTexts(View view, List<String> report) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            report.add("  text: " + ((TextView) view).getText());
        }
        if (view instanceof Checkable) {
            report.add("  " + view.getClass().getSimpleName() + " checked=" + ((Checkable) view).isChecked());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), report);
            }
        }
    }
}
