package com.elnoren.mobile.group;

import com.elnoren.mobile.note.bean.TDataDynamicList;

/**
 * 动态推荐接口的返回：{result, errorMsg, data:{list:[...]}}，result 0 表示失败。
 */
public class TDynamicRecommendData<T> extends TDataDynamicList<T> {
}
