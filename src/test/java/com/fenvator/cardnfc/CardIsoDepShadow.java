package com.fenvator.cardnfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import standin.card.TransitCard;

/** Test side: an IsoDep whose transceive reaches the stand-in card held by its tag. */
@Implements(IsoDep.class)
public class CardIsoDepShadow extends ShadowIsoDep {
	/**
	 * Keys are held weakly, so an entry can be dropped once its tag is no longer referenced.
	 */
	private static final Map<Tag, TransitCard.Link> CARDS = new WeakHashMap<Tag, TransitCard.Link>();
	private Tag tag;

	/** The intent of a tag discovered with this card on it. */
	public static Intent tagIntent(TransitCard card) {
		Tag tag = Tag.createMockTag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.ISO_DEP },
				new Bundle[] { new Bundle() }, 0L);
		CARDS.put(tag, card.basic());
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	@Implementation
	@Override
	protected void __constructor__(Tag tag) {
		this.tag = tag;
	}

	@Implementation
	@Override
	protected byte[] transceive(byte[] data) throws IOException {
		if (!isConnected()) {
			throw new IOException("not connected");
		}
		// The card is found by the same Tag object that was delivered in the intent.
		return CARDS.get(tag).transceive(data);
	}
}
