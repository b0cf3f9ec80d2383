// Stand-in for umeng share's ShareBoardConfig (umeng share SDK, not served): look of the share board ShareAction.open
// shows (item background shape, page indicator).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;
    public static final int BG_SHAPE_CIRCULAR = 1;

    private int menuItemBackgroundShape = BG_SHAPE_NONE;
    private boolean indicatorVisible = true;

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        this.indicatorVisible = visible;
        return this;
    }

    public int getMenuItemBackgroundShape() {
        return menuItemBackgroundShape;
    }

    public boolean isIndicatorVisible() {
        return indicatorVisible;
    }
}
