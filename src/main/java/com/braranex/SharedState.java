/*
 * Process-wide mutable filter name, shared through a static field that starts empty.
 */
package com.braranex;

public class SharedState {
    public static String filterName = "";
}
