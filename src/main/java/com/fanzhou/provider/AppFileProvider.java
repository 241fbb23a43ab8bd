package com.fanzhou.provider;

import android.support.v4.content.FileProvider;

/** The app's FileProvider (authority "com.elnoren.mobile.jiyangwenhuayun.appFileProvider"). */
public class AppFileProvider extends FileProvider {
}
