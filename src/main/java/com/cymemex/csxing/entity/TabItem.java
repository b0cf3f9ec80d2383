package com.cymemex.csxing.entity;

import java.util.List;

/**
 * One group (tab) of the all-functions grid, as Gson reads it from allData.txt and from the
 * server's customModuleAll: {"tabName": ..., "functionItems": [FunctionItem...]}.
 */
public class TabItem {
    private String tabName;
    private List<FunctionItem> functionItems;

    public String getTabName() {
        return tabName;
    }

    public List<FunctionItem> getFunctionItems() {
        return functionItems;
    }
}
