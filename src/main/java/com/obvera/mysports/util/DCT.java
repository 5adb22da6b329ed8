/*
 * Seven constants, implicitly public static final, that FDCT reads unqualified by implementing
 * this interface.
 */
package com.obvera.mysports.util;

/**
 * 提供离散余弦变换所需要的常系数
 */

public interface DCT {
    static double C1 = 0.98078528;
    static double C2 = 0.923879532;
    static double C3 = 0.831469612;
    static double C4 = 0.707106781;
    static double C5 = 0.555570233;
    static double C6 = 0.382683432;
    static double C7 = 0.195090322;
}
