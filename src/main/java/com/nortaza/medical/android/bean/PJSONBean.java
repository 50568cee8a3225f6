/*
 * Holds a server response's flag, message and data map. It turns map entries into typed objects by
 * writing them back to JSON text with fastjson and parsing that text into the requested class. The
 * keyed methods convert a single entry, while the others convert the whole map.
 */
package com.nortaza.medical.android.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 服务器响应参数，基类的解析工具
 */
public class PJSONBean implements Serializable{
    private int flag;
    private HashMap<String,Object> data = new HashMap<String, Object>();
    private String msg;

    /**
     * Returns the stored value as is, with no conversion. It returns null when the key is absent.
     */
    public Object dataToString(String jsonKey){
        return data.get(jsonKey);
    }

    /**
     * Round-trips the single entry through JSON text, so nested maps and lists become fields of
     * the target class.
     */
    public Object dataToObject(String jsonKey,Class c){

        return JSON.parseObject(JSON.toJSONString(data.get(jsonKey)),c);
    }

    public Object dataToObject(Class c){

        return JSON.parseObject(JSON.toJSONString(data),c);
    }

    /**
     * Same round trip as the keyed object method, but parses the entry as a JSON array of the
     * given class.
     */
    public List dataToObjectList(String participantList,Class c){
        return  JSON.parseArray(JSON.toJSONString(data.get(participantList)),c);
    }

    /**
     * Copies the map into a fastjson JSONObject before serializing, then parses the whole data map
     * into the target class.
     */
    public Object dataToObjectAll(Class c) {
        JSONObject json = new JSONObject();
        json.putAll(data);
        return JSON.parseObject(json.toJSONString(),c);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
