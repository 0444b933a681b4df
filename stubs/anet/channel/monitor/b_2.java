/*
 * Stand-in for the network speed monitor of Alibaba's network SDK (awcn), which e.java calls b_2.
 * Nothing is measured here, so the speed reads 0.
 */
package anet.channel.monitor;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /**
     * The measured speed, in KB/s.
     */
    public double c() {
        return 0;
    }
}
