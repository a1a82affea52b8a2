/*
 * Each create call returns a new UacDevice as the IUacControl implementation.
 */
package com.vellavio.uac;

public class UacFactory {
    public static IUacControl create(){
        return new UacDevice();
    }
}
