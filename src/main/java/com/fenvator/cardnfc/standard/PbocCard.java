package com.fenvator.cardnfc.standard;

/**
 * A PBOC e-purse card reached through an ISO 7816 tag.
 */
public class PbocCard implements IStandardCard {
	private final Iso7816.Tag mTag;

	public PbocCard(Iso7816.Tag tag) {
		mTag = tag;
	}
}
