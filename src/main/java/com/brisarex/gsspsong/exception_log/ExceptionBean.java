/*
 * Plain holder for one crash report: app, device, time and exception fields plus extra lines. All
 * fields are set once in the constructor and none are read back here, so the field names are the
 * keys in its Gson form.
 */
package com.brisarex.gsspsong.exception_log;

/**
 * 一条崩溃记录，以 Gson 列表保存在本地并上传
 */
public class ExceptionBean {
    private String appName;
    private String appVersion;
    private String bundleID;
    private String model;
    private String systemVersion;
    private String time;
    private String exceptionName;
    private String exceptionMessage;
    private String[] otherInfo;

    public ExceptionBean(String appName, String appVersion, String bundleID, String model, String systemVersion,
                         String time, String exceptionName, String exceptionMessage, String[] otherInfo) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.bundleID = bundleID;
        this.model = model;
        this.systemVersion = systemVersion;
        this.time = time;
        this.exceptionName = exceptionName;
        this.exceptionMessage = exceptionMessage;
        this.otherInfo = otherInfo;
    }
}
