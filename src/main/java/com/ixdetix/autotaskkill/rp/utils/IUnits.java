/*
 * Contract for a unit: reports its size and formats values as text.
 */
package com.ixdetix.autotaskkill.rp.utils;

public interface IUnits {
	String format(long value, String unit);
	long getUnitSize();
}
