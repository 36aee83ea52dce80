/*
 * A plain holder of a description, set through the constructor, and a reference that only has a
 * getter.
 */
package com.ixveto.object;

public class Prediction {
    private String description;
    private String reference;

    public Prediction() {
    }

    public Prediction(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }
}
