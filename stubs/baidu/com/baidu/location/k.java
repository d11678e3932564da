/*
 * Keeps the address type; other setters are empty.
 */
package com.baidu.location;

/**
 * Stand-in for Baidu's location option: only the members this app calls. a(String) names the
 * address detail wanted ("all" asks for the address); the no-argument setters tune the device's
 * own positioning, which this stand-in leaves to Android's LocationManager.
 */
public final class k {

    String addrType;

    public void a(String addrType) {
        this.addrType = addrType;
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
