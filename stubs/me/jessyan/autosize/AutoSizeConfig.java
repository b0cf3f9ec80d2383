// Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan:autosize, not served): the global screen-adaptation
// settings (MyApplication turns dp/sp adaptation off and adapts the mm sub-unit only; the app's layouts use no mm
// sizes, so nothing is rescaled).
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager unitsManager = new UnitsManager();

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }
}
