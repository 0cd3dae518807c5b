package com.huawei.openas.dsf.service;

/**
 * A service version of numeric parts. toString gives the normalised form with at least three
 * parts, for example "1" gives "1.0.0" and " 2.01 " gives "2.1.0".
 */
public class ServiceVersion {

    private static final int MIN_PARTS = 3;

    private final int[] parts;

    /**
     * @throws NumberFormatException when a part is not a number
     */
    public ServiceVersion(String version) {
        String[] elements = version.trim().split("\\.", -1);
        parts = new int[Math.max(MIN_PARTS, elements.length)];
        for (int i = 0; i < elements.length; i++) {
            parts[i] = Integer.parseInt(elements[i].trim());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int part : parts) {
            sb.append(sb.length() == 0 ? "" : ".").append(part);
        }
        return sb.toString();
    }
}
