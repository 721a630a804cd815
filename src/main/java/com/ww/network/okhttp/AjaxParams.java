/*
 * Collects everything one request sends: headers in insertion order, a fastjson object of body
 * fields, plain key-value form fields, and file parts with a name and media type. addHeader and
 * addJson return the same instance so calls can chain. The getters return the fields themselves,
 * not copies, so anything added to a returned collection later is seen by every later reader.
 */
package com.ww.network.okhttp;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：请求头、JSON 内容、表单字段和上传文件
 */
public class AjaxParams {

    /**
     * LinkedHashMap keeps headers in the order they were added; putting an existing key again
     * replaces its value but keeps its first position.
     */
    private Map<String, String> header = new LinkedHashMap<String, String>();
    private JSONObject jsonParams = new JSONObject();
    private List<BaseParams> baseParams = new ArrayList<BaseParams>();
    private List<FileParams> fileParams = new ArrayList<FileParams>();

    public AjaxParams() {
    }

    public AjaxParams addHeader(String key, String value) {
        header.put(key, value);
        return this;
    }

    /**
     * 把 json 的键合并进请求内容
     */
    public AjaxParams addJson(JSONObject json) {
        if (json != null) {
            // putAll overwrites keys already present, so adding {a:1} and then {a:2,b:3} leaves
            // {a:2,b:3}; a null argument is ignored.
            jsonParams.putAll(json);
        }
        return this;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public JSONObject getJsonParams() {
        return jsonParams;
    }

    public List<BaseParams> getBaseParams() {
        return baseParams;
    }

    public List<FileParams> getFileParams() {
        return fileParams;
    }

    public static class BaseParams {
        private String _key;
        private String _value;

        public BaseParams(String key, String value) {
            this._key = key;
            this._value = value;
        }

        public String get_key() {
            return _key;
        }

        public String get_value() {
            return _value;
        }
    }

    /**
     * One upload part: the form field key, the file name sent with it, its media type and the file
     * on disk.
     */
    public static class FileParams {
        private String _key;
        private String fileName;
        private MediaType mediaType;
        private File file;

        public FileParams(String key, String fileName, MediaType mediaType, File file) {
            this._key = key;
            this.fileName = fileName;
            this.mediaType = mediaType;
            this.file = file;
        }

        public String get_key() {
            return _key;
        }

        public String getFileName() {
            return fileName;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public File getFile() {
            return file;
        }
    }
}
