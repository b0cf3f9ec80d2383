// Stand-in for AndroidAutoSize's Subunits (me.jessyan:autosize, not served): the extra layout unit to adapt.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
