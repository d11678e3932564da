/*
 * A single-method callback that receives an a.
 */
package com.baidu.location;

/**
 * Stand-in for Baidu's location listener: called on the main thread with each location, or null
 * when there is no fix.
 */
public interface c {
    void a(a location);
}
