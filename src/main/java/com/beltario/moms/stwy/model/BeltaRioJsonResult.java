package com.beltario.moms.stwy.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description：请求返回的数据包装类</p>
 */
public class BeltaRioJsonResult {

    public int Status;//返回代码
    public boolean TrueOrFalse;//返回成功与否
    public String Message;//返回信息
    public int RowCount;//如果返回数据总行数，可以不返回分页信息
    public String DataTabular;//返回的数据
    public Page Page;//返回数据的分页信息

    /**
     * Page is a non-static inner class, so each instance is tied to an enclosing BeltaRioJsonResult.
     */
    public class Page {
        public int PageSize;//每页行数
        public int PageCount;//页数
        public int PageNumber;//当前页码
        public int RecordCount;//记录总行数
    }

    /**
     * 把JSON字符串转化为一个对象
     */
    public static BeltaRioJsonResult parseObject(String jsonStr ){
        return JSON.parseObject(jsonStr, BeltaRioJsonResult.class);
    }

    /**
     * 取出JSON字符串中key对应的数组并转为List
     */
    public <T> List<T> getObjectListData(String jsonstr, Class<T> clz, String key)  {

        // Returns null when jsonstr is null. A missing key makes get throw JSONException, which is
        // only logged, and the result is also null.
        List<T> mDataList = null;
        if (jsonstr != null) {
            String list = null;
            try {
                list = new JSONObject(jsonstr).get(key) .toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (list != null) {
                mDataList = JSON.parseArray(list, clz);
            }
        }

        return mDataList;
    }

    /**
     * 上拉加载更多时把解析结果追加到list并返回
     */
    public <T> List<T> getObjectListData(String jsonstr, Class<T> clz, String key,List<T> list)  {

        // Appends to the caller's list in place and returns that same list. If jsonstr is null or
        // the key is missing, the list comes back unchanged.
        List<T> mDataList = null;
        if (jsonstr != null) {
            String list1 = null;
            try {
                list1 = new JSONObject(jsonstr).get(key).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (list1 != null) {
                mDataList = JSON.parseArray(list1, clz);
                // The list must be non-null whenever the key is present, or this throws. A JSON null
                // value parses to no rows.
                if (mDataList != null)
                    list.addAll(mDataList);
                return  list;
            }
        }

        return list;
    }

}
