package com.qiniu.rs;

import java.util.HashMap;

/** Stand-in for PutExtra of Qiniu's old Android SDK: the "x:" variables sent with an upload. */
public class PutExtra {
    public HashMap<String, String> params = new HashMap<>();
}
