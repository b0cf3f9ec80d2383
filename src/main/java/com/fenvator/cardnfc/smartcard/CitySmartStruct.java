package com.fenvator.cardnfc.smartcard;

import com.dalsavel.tsm.blecitycard.blecard.BleCityStruct;

/**
 * The city configuration of a secure-element service: the same holder as BleCityStruct (mark,
 * code, name, device service and package, command lists by key).
 */
public class CitySmartStruct extends BleCityStruct {
}
