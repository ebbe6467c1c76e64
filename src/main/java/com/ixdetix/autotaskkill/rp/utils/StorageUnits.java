package com.ixdetix.autotaskkill.rp.utils;

import java.text.DecimalFormat;

/**
 * Storage sizes from bytes to terabytes, each a power of 1024 bytes.
 */
public enum StorageUnits implements IUnits {
    BYTE(1L, "B"),
    KILOBYTE(1L << 10, "KB"),
    MEGABYTE(1L << 20, "MB"),
    GIGABYTE(1L << 30, "GB"),
    TERABYTE(1L << 40, "TB");

    private final long size;
    private final String label;

    StorageUnits(long size, String label) {
        this.size = size;
        this.label = label;
    }

    /**
     * Writes a byte count in the largest unit it reaches, with at most one decimal, e.g.
     * 1610612736 gives "1.5 GB" and 0 gives "0 B".
     */
    public static String format(long bytes) {
        StorageUnits unit = BYTE;
        for (StorageUnits candidate : values()) {
            if (bytes >= candidate.size) {
                unit = candidate;
            }
        }
        return unit.format(bytes, unit.label);
    }

    @Override
    public String format(long value, String unit) {
        return new DecimalFormat("0.#").format((double) value / size) + " " + unit;
    }

    @Override
    public long getUnitSize() {
        return size;
    }
}
