/*
 * City node of a region tree: a name plus its districts. toString gives the name, so list adapters
 * that call toString show it.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.ArrayList;

/**
 * 市
 */
public class City {

    private String name;
    private ArrayList<District> districts;

    public City(String name, ArrayList<District> districts) {
        this.name = name;
        this.districts = districts;
    }

    public String getName() {
        return name;
    }

    public ArrayList<District> getDistricts() {
        return districts;
    }

    @Override
    public String toString() {
        return name;
    }
}
