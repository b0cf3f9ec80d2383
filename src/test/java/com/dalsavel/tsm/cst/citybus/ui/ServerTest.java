package com.dalsavel.tsm.cst.citybus.ui;

import com.fenvator.cardnfc.NFCCardManager;

import org.junit.After;
import org.junit.Before;

import standin.card.Device;
import standin.citybus.CityBusServer;

/**
 * A city-bus screen test: the stand-in city-bus server on loopback with the app pointed at it; no card on the phone
 * (the NFC library keeps the last tag for the process, here across tests) nor on a Bluetooth device.
 */
abstract class ServerTest {
    protected CityBusServer server;

    @Before
    public void startServer() throws Exception {
        server = CityBusServer.start();
        server.pointApps();
        NFCCardManager.resetBasicTagNull();
    }

    @After
    public void stopServer() {
        server.stop();
        Device.insert(Device.BLE, null);
    }
}
