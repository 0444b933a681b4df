/*
 * Holds the start-game response: a status code, a message and one record describing the started
 * game, with each field of that record kept as a string.
 */
package com.peltarel.wawalaile.game.bean;

public class StartGameBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String id;
        public String user_id;
        public String room_id;
        public String img;
        public String video;
        public String name;
        public String success;
        public String gametime;
        public String usetime;
        public String ctime;
    }
}
