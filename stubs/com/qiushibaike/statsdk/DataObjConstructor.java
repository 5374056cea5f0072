package com.qiushibaike.statsdk;

/**
 * Stand-in for the in-house statistics SDK's report header builder (com.qiushibaike.statsdk),
 * which no registry serves. It keeps the extra value it is given.
 */
public final class DataObjConstructor {

    private static final DataObjConstructor INSTANCE = new DataObjConstructor();
    private String mExtra;

    public static DataObjConstructor getInstance() {
        return INSTANCE;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
}
