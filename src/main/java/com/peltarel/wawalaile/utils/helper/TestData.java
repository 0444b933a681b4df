/*
 * Produces random sample values: images and names from fixed arrays, tags, prices, queue lengths
 * and statuses, plus lists of WawaDetailBean built from them. Every pick draws on Math.random, so
 * results vary between calls and cannot be reproduced.
 */
package com.peltarel.wawalaile.utils.helper;

import com.peltarel.wawalaile.game.bean.WawaDetailBean;
import com.peltarel.wawalaile.home.bean.intfc.HomeItem;

import java.util.ArrayList;

public class TestData {

    public static final String AVATAR_0 = "http://sc.people.com.cn/NMediaFile/2015/1016/LOCAL201510161155528954162148924.jpg";

    public static final String WAWA1 = "http://image5.tuku.cn/pic/wallpaper/qita/mengqiqigongzaibizhi/020.jpg";
    public static final String WAWA2 = "http://www.tradeduck.com/uploads/142313_13551900.jpg";
    public static final String WAWA3 = "http://img003.hc360.cn/y3/M06/D4/68/wKhQh1Vku4OEEfcdAAAAAMsboq0457.jpg";
    public static final String WAWA4 = "http://www.avanpa.com/images/201605/goods_img/100683_P_1561244210.jpg";
    public static final String WAWA5 = "http://image.suning.cn/uimg/sop/commodity/160669992649700341542900_x.jpg";
    public static final String WAWA6 = "http://img006.hc360.cn/hb/MTQ2MDk2NTgxMTE2NS0yMDA2ODA0NTY=.jpg";
    public static final String WAWA7 = "http://img008.hc360.cn/hb/MTQ1ODg2NDMyNjIwMC0zNjA2MDgyMTI=.jpg";
    public static final String WAWA8 = "http://img.bimg.126.net/photo/XjDWWtSXSWLtxKQl3RWyoA==/5778399796893483240.jpg";
    public static final String WAWA9 = "http://c2.78dm.net.cn/forum/201604/23/183733lihpakipjkczjliq.jpg";

    /**
     * Pool for randomWawa; each entry is equally likely.
     */
    public static final String[] WAWA_IMAGES = {
            WAWA1,
            WAWA2,
            WAWA3,
            WAWA4,
            WAWA5,
            WAWA6,
            WAWA7,
            WAWA8,
            WAWA9
    };

    public static final String[] NAMES = {
            "红莲骑士兽",
            "奥米加兽",
            "hello kitty",
            "充气娃娃",
            "高渊充气娃娃",
            "亚古兽",
            "肛铁加撸撸",
    };

    private static final int HEX = 0xFF;

    /**
     * Math.random is in [0,1), so the index runs from 0 to length-1. With 9 images, 0.999 gives
     * 8.991, which truncates to 8.
     */
    public static String randomWawa() {
        return WAWA_IMAGES[(int) (Math.random() * WAWA_IMAGES.length)];
    }

    public static String randomName() {
        return NAMES[(int) (Math.random() * NAMES.length)];
    }

    /**
     * One entry is blank, so about one call in three returns an empty tag.
     */
    public static String[] TAGS = {"NEW", "独家", ""};

    public static String randomTag() {
        return TAGS[(int) (Math.random() * TAGS.length)];
    }

    /**
     * Range 1 to 100: 0.0 gives 1, and 0.999 gives 100.9, which truncates to 100.
     */
    public static int randomPrice() {
        return (int) (Math.random() * 100 + 1);
    }

    /**
     * Range 0 to 19; 20 is never reached because Math.random stays below 1.
     */
    public static int randomQueue() {
        return (int) (Math.random() * 20);
    }

    /**
     * Picks uniformly from the status codes that HomeItem defines.
     */
    public static int randomStatus() {
        return HomeItem.STATUS_ARRAY[(int) (Math.random() * HomeItem.STATUS_ARRAY.length)];
    }

    /**
     * Names are drawn independently, so duplicates can appear; a count of zero or less yields an
     * empty list.
     */
    public static ArrayList<String> randomName(int count) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(randomName());
        }
        return names;
    }

    /**
     * Fills only price and cover; every other field keeps its default.
     */
    public static WawaDetailBean randomWawaDetailItem() {
        WawaDetailBean wawaDetailBean = new WawaDetailBean();
        wawaDetailBean.price = randomPrice();
        wawaDetailBean.cover = randomWawa();
        return wawaDetailBean;
    }

    public static ArrayList<WawaDetailBean> randomWawaDetailItem(int count) {
        ArrayList<WawaDetailBean> wawaDetailBeen = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            wawaDetailBeen.add(randomWawaDetailItem());
        }
        return wawaDetailBeen;
    }
}
