package com.quaberix.bdjmenu;

import com.hdcookbook.grin.util.AssetFinder;

/**
 * The xlet's GRIN asset helper: on a fatal error it destroys the xlet and tells the player.
 */
class XletAssetHelper extends AssetFinder {

    private final MenuXlet xlet;

    XletAssetHelper(MenuXlet xlet) {
        this.xlet = xlet;
    }

    protected void abortApplication() {
        // Destroys the xlet before telling the player; the fatal error test expects exactly one
        // notice.
        xlet.destroyXlet(true);
        xlet.xletContext.notifyDestroyed();
    }
}
