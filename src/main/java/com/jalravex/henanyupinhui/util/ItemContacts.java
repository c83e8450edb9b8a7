/*
 * Holds a single private name field with no accessors.
 */
package com.jalravex.henanyupinhui.util;

public class ItemContacts {
    private String name;
}
