package com.fanzhou.to;

import com.elnoren.mobile.note.TListData;

/**
 * The older list answer, parsed from the whole body: the list sits at the top level under "list",
 * the same shape as TListData. result and msg are set by hand (the body's numeric "result" is not
 * read into the boolean).
 */
public class TDataListOld<T> extends TListData<T> {
}
