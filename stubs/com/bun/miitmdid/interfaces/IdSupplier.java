package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's identifier holder (com.bun.miitmdid). */
public interface IdSupplier {
    String getOAID();
}
