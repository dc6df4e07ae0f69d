/*
 * Holds the four login fields that SharedPreUnit saves and loads. There are no setters, and each
 * value is kept exactly as given, null included.
 */
package com.welvelia.mobile.application;

public class UserInfo {
    //云地址
    private String cloudAddress;
    //昵称
    private String nick;
    //密码
    private String pwd;
    //手机号
    private String num;

    public UserInfo(String cloudAddress, String nick, String pwd, String num) {
        this.cloudAddress = cloudAddress;
        this.nick = nick;
        this.pwd = pwd;
        this.num = num;
    }

    public String getCloudAddress() {
        return cloudAddress;
    }

    public String getNick() {
        return nick;
    }

    public String getPwd() {
        return pwd;
    }

    public String getNum() {
        return num;
    }
}
