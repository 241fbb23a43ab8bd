package com.elnoren.mobile.group;

import com.fanzhou.to.TDynamicList;

/**
 * 动态推荐接口的返回：{result, errorMsg, data:{list:[...]}}，result 0 表示失败。
 */
public class TDynamicRecommendData<T> {
    private int result;
    private String errorMsg;
    private TDynamicList<T> data;

    public void setResult(int result) {
        this.result = result;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public TDynamicList<T> getData() {
        return data;
    }
}
