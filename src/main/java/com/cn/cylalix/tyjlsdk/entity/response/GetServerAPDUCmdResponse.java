/*
 * Holds where to fetch the command file for the current application: a code, a file name and a
 * remote path, all as strings.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

/**
 * 查询当前应用所需文件和远程指令
 */

public class GetServerAPDUCmdResponse extends BaseBizBean {
    private String apduFileCode;             //指令文件和下载
    /**
     * Check apduFileCode before using this name, because the name only has meaning when that code
     * has a value.
     */
    private String apduFileName;             //apduFileCode有值时有效，指令文件名
    private String apduFilePath;             //远程指令文件路径

    public String getApduFileCode() {
        return apduFileCode;
    }

    public void setApduFileCode(String apduFileCode) {
        this.apduFileCode = apduFileCode;
    }

    public String getApduFileName() {
        return apduFileName;
    }

    public void setApduFileName(String apduFileName) {
        this.apduFileName = apduFileName;
    }

    public String getApduFilePath() {
        return apduFilePath;
    }

    public void setApduFilePath(String apduFilePath) {
        this.apduFilePath = apduFilePath;
    }
}
