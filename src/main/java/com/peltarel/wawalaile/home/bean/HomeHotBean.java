/*
 * Response bean whose data wraps a list of slides, each with a picture, a link and text.
 */
package com.peltarel.wawalaile.home.bean;

import java.io.Serializable;
import java.util.List;

public class HomeHotBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public List<SlideBean> slide;

        /**
         * Only this inner class is Serializable, so a single slide can go through Java
         * serialization while its wrappers cannot.
         */
        public static class SlideBean implements Serializable {

            public String slide_pic;
            public String slide_url;
            public String slide_content;
        }
    }
}
