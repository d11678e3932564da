/*
 * Keeps the coordinates and type given at construction; b.g starts null.
 */
package com.baidu.location;

/**
 * Stand-in for Baidu's location: a() latitude, b() longitude, d() the type (161 a network fix,
 * 61 a GPS fix), and b.g the address when one was found.
 */
public final class a {

    /** The address detail. */
    public static final class Address {
        public String g;
    }

    public final Address b = new Address();

    private final double latitude;
    private final double longitude;
    private final int type;

    a(double latitude, double longitude, int type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }

    public double a() {
        return latitude;
    }

    public double b() {
        return longitude;
    }

    public int d() {
        return type;
    }
}
