/*
 * A concrete camera built from a tagged key string. Each field comes from parseValue, so any tag
 * missing from the key leaves that field as "". The resolution list is fixed and not taken from
 * the key. The RTSP URL is built from the parsed IP address.
 */
package com.vellavio.rtspcamera;

import java.util.ArrayList;
import java.util.List;

/**
 * This file contains the P4W implementation of IRTSPCamera.
 */
class P4WCamera extends IRTSPCamera {

    private String netmask;
    private String gateway;
    private String rtsport;
    private String camconn;
    private String clinums;
    private String sigstrg;
    private String wlanspd;

    // for MVC P4W
    private String videoWidth;
    private String videoHeight;
    private String videoFPS;

    // for MVC P4W camera tell bit rate here
    private String videoBitrate;

    /**
     * The camvrid and camprid tags supply camVid and camPid, the values createCamera checks
     * against the supported-device table.
     */
    public P4WCamera(String key) {
        MACAddress = parseValue("MAC address", key);
        IPAddress = parseValue("ip address", key);
        netmask = parseValue("netmask", key);
        gateway = parseValue("gateway", key);
        devName = parseValue("devname", key);
        rtsport = parseValue("rtsport", key);
        camconn = parseValue("camconn", key);
        camVid = parseValue("camvrid", key);
        camPid = parseValue("camprid", key);
        clinums = parseValue("clinums", key);
        wlanmod = parseValue("wlanmod", key);
        sigstrg = parseValue("sigstrg", key);
        wlanspd = parseValue("wlanspd", key);
        videoWidth = parseValue("vidresw", key);
        videoHeight = parseValue("vidresh", key);
        videoFPS = parseValue("vidfrrt", key);
        videoBitrate = parseValue("vidbtrt", key);
        acctName = parseValue("acctnam", key);
        acctPwd = parseValue("acctpwd", key);
    }

    @Override
    public List<Resolution> getResolutions() {
        // Builds a new list on each call, so callers may change it. The entries ignore the
        // vidresw, vidresh and vidfrrt values parsed from the key.
        List<Resolution> list = new ArrayList<>();

        list.add(new Resolution(1024, 768, 30));
        list.add(new Resolution(1280, 720, 30));
        list.add(new Resolution(1920, 1080, 30));
        list.add(new Resolution(3840, 2160, 30));

        return list;
    }

    @Override
    public String getRTSPUrl() {
        // Uses IPAddress as parsed, so a key without the ip address tag gives an empty host.
        return "rtsp://" + IPAddress + "/video1.sdp";
    }
}
