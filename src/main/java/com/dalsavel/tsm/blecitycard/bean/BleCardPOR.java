package com.dalsavel.tsm.blecitycard.bean;

import com.dalsavel.tsm.citycard.bean.CardPOR;

/**
 * The outcome of running an APDU list over Bluetooth; the same holder as CardPOR.
 */
public class BleCardPOR extends CardPOR {
}
