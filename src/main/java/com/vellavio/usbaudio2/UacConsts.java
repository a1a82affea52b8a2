/*
 * Holds one vendor id and one product id; isDevice is true only when both given ids equal them,
 * and UacDevice uses this to pick its input.
 */
package com.vellavio.usbaudio2;

public class UacConsts {
    static public final int MY_CONSTANT = 0x5448;
    static public final int MY_CONSTANT2 =0x1521;
    static public boolean isDevice(int vid,int pid){
        if (vid == getVid() && pid == getPid() ){
            return true;
        }
        return false;
    }
    private static int getVid(){
        return MY_CONSTANT;
    }

    private static int getPid(){
        return MY_CONSTANT2;
    }
}
