/*
 * Declares a public class with no fields or methods of its own.
 */
package com.fenvator.cardnfc.service;

public class ExternServiceManager {
}
