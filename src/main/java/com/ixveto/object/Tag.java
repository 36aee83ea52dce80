/*
 * Holds a single tag name, read and written through its accessors.
 */
package com.ixveto.object;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
