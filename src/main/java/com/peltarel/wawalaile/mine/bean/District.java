/*
 * Leaf of the region tree: just a name, which toString also returns for display.
 */
package com.peltarel.wawalaile.mine.bean;

/**
 * 区/县
 */
public class District {

    private String name;

    public District(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
