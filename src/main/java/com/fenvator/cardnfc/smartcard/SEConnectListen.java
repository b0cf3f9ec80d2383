package com.fenvator.cardnfc.smartcard;

import com.dalsavel.tsm.blecitycard.blecard.BleConnectListener;

/**
 * Told when the secure element service connects (onSEConnection(true)) or is lost; the same
 * contract as BleConnectListener.
 */
public interface SEConnectListen extends BleConnectListener {
}
