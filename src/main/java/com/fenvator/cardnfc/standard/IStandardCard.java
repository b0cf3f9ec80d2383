package com.fenvator.cardnfc.standard;

/**
 * A card read by a common standard, handed to BaseCityCard.commonStandard.
 */
public interface IStandardCard {
}
