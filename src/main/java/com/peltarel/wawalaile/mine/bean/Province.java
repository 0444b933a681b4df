/*
 * Top of the region tree: a province name and its cities. toString returns the name, so an adapter
 * displays it directly.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.ArrayList;

/**
 * 省
 */
public class Province {

    private String name;
    private ArrayList<City> cities;

    public Province(String name, ArrayList<City> cities) {
        this.name = name;
        this.cities = cities;
    }

    public String getName() {
        return name;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        return name;
    }
}
