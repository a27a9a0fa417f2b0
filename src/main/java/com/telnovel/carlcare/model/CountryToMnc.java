/*
 * Holds two public strings, cn and pcc, with no behaviour.
 */
package com.telnovel.carlcare.model;

public class CountryToMnc {
	public String cn;
	public String pcc;

}
