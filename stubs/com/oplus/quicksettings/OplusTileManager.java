package com.oplus.quicksettings;

import android.content.ComponentName;
import android.os.IBinder;
import android.service.quicksettings.Tile;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone maker's quick-settings tile manager: holds one tile per tile service and
 * the token whose death drops it, so an app can read and update its tile without binding.
 */
public class OplusTileManager {
    private static final OplusTileManager INSTANCE = new OplusTileManager();

    private final Map<ComponentName, Tile> tiles = new HashMap<>();
    private final Map<ComponentName, IBinder> tokens = new HashMap<>();

    public static OplusTileManager getInstance() {
        return INSTANCE;
    }

    /** The tile of this service, made on first use. */
    public synchronized Tile getOplusTile(ComponentName component) {
        Tile tile = tiles.get(component);
        if (tile == null) {
            tile = new Tile();
            tiles.put(component, tile);
        }
        return tile;
    }

    public synchronized void updateOplusTile(Tile tile, ComponentName component) {
        tiles.put(component, tile);
    }

    /** A null token clears it; when a token's process dies its tile is dropped. */
    public synchronized void setDeathRecipientToken(IBinder token, ComponentName component) {
        IBinder old = tokens.remove(component);
        if (token == null) {
            return;
        }
        tokens.put(component, token);
        if (token != old) {
            try {
                token.linkToDeath(() -> {
                    synchronized (OplusTileManager.this) {
                        if (tokens.get(component) == token) {
                            tokens.remove(component);
                            tiles.remove(component);
                        }
                    }
                }, 0);
            } catch (android.os.RemoteException e) {
                tokens.remove(component);
                tiles.remove(component);
            }
        }
    }
}
