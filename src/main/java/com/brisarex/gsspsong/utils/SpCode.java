/*
 * Holds the key names passed to SharedPreferencesUtils, grouped as login data, app state, and
 * device details with the stored exception log.
 */
package com.brisarex.gsspsong.utils;

/**
 * SharedPreferences 的键名
 */
public class SpCode {
    //登录信息
    public static final String isLogin = "isLogin";
    /**
     * tokenId and secretKey are filled from the login reply, as TestSupport.loginAs shows,
     * together with the profile keys below.
     */
    public static final String tokenId = "tokenId";
    public static final String secretKey = "secretKey";
    public static final String postManId = "postManId";
    public static final String account = "account";
    public static final String password = "password";
    public static final String name = "name";
    public static final String mobile = "mobile";
    public static final String gender = "gender";
    public static final String faceImg = "faceImg";
    public static final String signOutAccount = "signOutAccount";
    //应用状态
    public static final String isFirstSafety = "isFirstSafety";
    public static final String isCanUpdate = "isCanUpdate";
    public static final String websiteNode = "websiteNode";
    //设备信息与异常日志
    public static final String appName = "appName";
    public static final String appVersion = "appVersion";
    public static final String bundleID = "bundleID";
    public static final String model = "model";
    public static final String systemVersion = "systemVersion";
    /**
     * MyApplicationTest reads this value as a JSON array of crash entries; after the next start
     * has uploaded them, it reads as empty.
     */
    public static final String ExceptionData = "ExceptionData";
}
