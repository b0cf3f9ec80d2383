/*
 * Stand-in for a Bluetooth card device (wristband or card reader) behind IBleCityLink: the device's
 * SDK is not to be had, so this device reads the card in the device's Bluetooth slot (Device.BLE),
 * and stays connected while Bluetooth is on and the slot still holds that card. It selects the
 * application by AID when the AID changes and passes the APDUs to the card.
 */
package standin.card;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.dalsavel.tsm.blecitycard.bleinterface.IBleCityLink;

public class BleCardLink implements IBleCityLink {
	private TransitCard mCard;
	private TransitCard.Link mLink;
	private String mAid;

	@Override
	public void initBlueHelper(Context context, Object transport) {
		mCard = Device.cardIn(Device.BLE);
		mLink = (mCard == null) ? null : mCard.basic();
		mAid = null;
	}

	@Override
	public boolean isConnected() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return mLink != null && adapter != null && adapter.isEnabled() && Device.cardIn(Device.BLE) == mCard;
	}

	@Override
	public synchronized String executeCmd(String aid, String apdu) {
		if (mLink == null) {
			return null;
		}
		if (aid != null && !aid.equals(mAid)) {
			mAid = aid;
			mLink.transceive(TransitCard.hex(String.format("00A40400%02X", aid.length() / 2) + aid));
		}
		return executeCmd(apdu);
	}

	@Override
	public synchronized String executeCmd(String apdu) {
		if (mLink == null || apdu == null || apdu.length() % 2 != 0) {
			return null;
		}
		return TransitCard.hex(mLink.transceive(TransitCard.hex(apdu)));
	}
}
