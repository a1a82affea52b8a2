package com.gartanix.videomeeting.conference.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing a
 * field changes it, and copies serialized before the change then fail to read.
 */
public class SipConfig implements Serializable {
    /**
     * This field has no getter or setter; it starts at 1 and only toString reads it.
     */
    private int bfcpTransferMode = 1; //bfcp协议 自协商 1
    private boolean mainServEn;  //是否启用主sip服务器
    private String mainServIp;   //主sip服务器地址
    private String password;         // 密码
    /**
     * Like bfcpTransferMode, this field has no accessor and keeps 5060 within this class.
     */
    private int proxyServerPort = 5060; //代理服务器信令端口 5060
    /**
     * Has no getter or setter of its own; setUserName writes it and only toString reads it.
     */
    private String servNum; // sip注册服务器地址
    private int serverPort;   //主sip服务器端口
    private String siteNum;  //注册方名称
    private boolean slaveServEn = false; //是否启用备用sip服务器  false
    private String slaveServIp = "0.0.0.0"; //备用sip服务器地址 0.0.0.0
    private int transferMode = 1;  //码流传输协议 自协商 1
    private String userName;  //登录名称
    /**
     * nickName is kept apart from userName and siteNum and is left out of toString.
     */
    private String nickName;

    public boolean getMainServEn() {
        return mainServEn;
    }

    public String getMainServIp() {
        return mainServIp;
    }

    public String getPassword() {
        return password;
    }


    public int getServerPort() {
        return serverPort;
    }

    public boolean getSlaveServEn() {
        return slaveServEn;
    }

    public String getSlaveServIp() {
        return slaveServIp;
    }

    public int getTransferMode() {
        return transferMode;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setMainServEn(boolean mainServEn) {
        this.mainServEn = mainServEn;
    }

    public void setMainServIp(String mainServIp) {
        this.mainServIp = mainServIp;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 注册方名称
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setSlaveServEn(boolean slaveServEn) {
        this.slaveServEn = slaveServEn;
    }

    public void setSlaveServIp(String slaveServIp) {
        this.slaveServIp = slaveServIp;
    }

    public void setTransferMode(int transferMode) {
        this.transferMode = transferMode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        this.servNum = userName;
        this.siteNum = userName;
    }

    @Override
    public String toString() {
        // Prints every field except nickName, with the password in clear text.
        return "SipConfig{" +
                "bfcpTransferMode=" + bfcpTransferMode +
                ", mainServEn=" + mainServEn +
                ", mainServIp='" + mainServIp + '\'' +
                ", password='" + password + '\'' +
                ", proxyServerPort=" + proxyServerPort +
                ", servNum='" + servNum + '\'' +
                ", serverPort=" + serverPort +
                ", siteNum='" + siteNum + '\'' +
                ", slaveServEn=" + slaveServEn +
                ", slaveServIp='" + slaveServIp + '\'' +
                ", transferMode=" + transferMode +
                ", userName='" + userName + '\'' +
                '}';
    }
}
