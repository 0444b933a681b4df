package com.peltarel.wawalaile.game.model;

/**
 * 游戏操作指令
 */
public enum Cmd {
    UP("up"), // 前
    DOWN("down"), // 后
    LEFT("left"), // 左
    RIGHT("right"), // 右
    ROTATE("rotate"), // 甩抓
    GRAB("grab"), // 下抓
    STOP("stop"); // 停止移动

    private final String mCmd;

    Cmd(String cmd) {
        mCmd = cmd;
    }

    /**
     * @return 发给服务器的指令值
     */
    public String getCmd() {
        return mCmd;
    }
}
