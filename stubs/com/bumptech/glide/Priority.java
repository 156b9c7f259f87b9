// Stands in for Glide 4's Priority: the priority of an image load (Picasso has the same names).
package com.bumptech.glide;

public enum Priority {
    /**
     * Glide also has IMMEDIATE, NORMAL and LOW.
     */
    HIGH
}
