/*
 * Parses the bundled Address.json asset into a three-level list of provinces, their cities and
 * each city's districts, and caches the result in a static field so the file is read at most once
 * per process. getProvinces does the lazy, locked load, and getProvincesUnderground only warms
 * that cache on a new thread. parse walks the root object, getCities walks one province's city
 * object, and getDistricts turns a city's array of strings into District objects.
 */
package com.peltarel.wawalaile.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.peltarel.wawalaile.mine.bean.City;
import com.peltarel.wawalaile.mine.bean.District;
import com.peltarel.wawalaile.mine.bean.Province;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressParser {

    /**
     * 解析工具类，懒加载,只解析一次
     */
    private volatile static ArrayList<Province> sProvinces = null;

    /**
     * 获取解析的集合数据
     */
    public static List<Province> getProvinces(Context context) {
        // Double-checked locking: the unlocked check skips the lock once the list is loaded, and
        // the second check inside the lock stops two threads that both saw null from parsing
        // twice.
        if (sProvinces == null) {
            synchronized (AddressParser.class) {
                if (sProvinces == null) {
                    sProvinces = parse(context);
                }
            }
        }
        // Every caller gets the same shared list, so a change made by one caller is seen by all
        // the others.
        return sProvinces;
    }

    /**
     * 获取地址解析数据开启子线程
     */
    public static void getProvincesUnderground(final Context context) {
        // The parsed list is discarded here; the call only fills sProvinces, so a later
        // getProvinces returns without reading the asset.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getProvinces(context);
            }
        }).start();
    }

    /**
     * 解析
     *
     * @param context 上下文
     * @return 解析后的数据
     */
    private static ArrayList<Province> parse(Context context) {
        // Expects the root to map each province name to an array. For example,
        // {"P":[{"C":["D1","D2"]}]} gives Province P holding City C with Districts D1 and D2.
        JsonReader jr = new JsonReader(getJsonReader(context));
        // 设置json宽松模式， 它会容忍以允许外部与RFC 4627相冲突的字面值
        jr.setLenient(true);
        JsonParser parser = new JsonParser();
        JsonObject o = parser.parse(jr).getAsJsonObject();
        // 首先获取跟节点对象(JsonObject这个类型的对象对应json的一对大括号),以及这个对象里面所有的key-value对
        Set<Map.Entry<String, JsonElement>> entries = o.entrySet();
        ArrayList<Province> provinces = new ArrayList<>();
        // 开始循环
        for (Map.Entry<String, JsonElement> entry : entries) {
            Province province;
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // 每个省份的值是一个数组，第一个元素是城市对象
            JsonArray asJsonArray = value.getAsJsonArray();
            // Only the first array element is read; any further elements of a province's array are
            // ignored.
            JsonObject asJsonObject = asJsonArray.get(0).getAsJsonObject();
            ArrayList<City> cities = getCities(asJsonObject);
            province = new Province(key, cities);
            provinces.add(province);
        }
        return provinces;
    }

    //解析城市
    private static ArrayList<City> getCities(JsonObject obj) {
        ArrayList<City> cities = new ArrayList<>();
        Set<Map.Entry<String, JsonElement>> entries = obj.entrySet();
        for (Map.Entry<String, JsonElement> entry : entries) {
            City city;
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            JsonArray ja = value.getAsJsonArray();
            ArrayList<District> districts = getDistricts(ja);
            city = new City(key, districts);
            cities.add(city);
        }
        return cities;
    }

    private static ArrayList<District> getDistricts(JsonArray ja) {
        ArrayList<District> districts = new ArrayList<>();
        for (JsonElement jsonElement : ja) {
            District districtEntry;
            String district = jsonElement.getAsString();
            districtEntry = new District(district);
            districts.add(districtEntry);
        }
        return districts;
    }

    /**
     * 得到json流
     *
     * @param context 上下文
     * @return 输入流
     */
    private static Reader getJsonReader(Context context) {
        BufferedReader br = null;
        try {
            InputStreamReader isr;
            AssetManager assets = context.getAssets();
            // On an IOException the stack trace is printed and null is returned instead of a
            // reader.
            InputStream is = assets.open("Address.json");

            isr = new InputStreamReader(is);

            br = new BufferedReader(isr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return br;
    }
}
