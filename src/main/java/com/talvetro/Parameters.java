/*
 * Shared constants for the download entry. It holds default request and result codes, two download
 * dialog modes (show progress at once, or ask first and then show progress), a download address,
 * and a storage directory built under external storage when the interface is initialised.
 */
package com.talvetro;

import android.os.Environment;

import java.io.File;

/**
 * 下载入口参数以接口
 */
public interface Parameters {

    public static final int DEFALUT_REQUEST_CODE = 0;
    public static final int DEFALUT_RESULT_CODE = 0;

    /**
     * 下载弹出框模式：直接显示下载进度条
     */
    public static final int DEFALUT_INFO_NO_CONFIRM = 0x001;
    /**
     * 下载弹出模式：先对下载进行提示，然后确认是否下载最后显示进度条
     */
    public static final int DEFALUT_INFO_CONFIRM = 0x002;

    /**
     * 有新版本时可以更新的下载地址
     */
    public static final String DOWNLOADURL = "http://images.example/app/LZDC_User_v1_5.apk?v=201606022221";


    /**
     * 下载存储的路径
     */
    public static final String DOWNLOADPATH = Environment.getExternalStorageDirectory() + File.separator
            + "windWard" + File.separator + "TalveTro";

}
