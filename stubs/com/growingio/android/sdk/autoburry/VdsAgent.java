/*
 * Each hook is a static method taking Object varargs, so an inserted call compiles whatever it
 * passes. The private constructor blocks instances.
 */
package com.growingio.android.sdk.autoburry;

/**
 * Stand-in for GrowingIO's auto-tracking agent (com.growingio.android:vds-android-agent), which no
 * registry serves. Its build plugin inserts these calls after clicks, page changes and dialogs so
 * the SDK can record them; here each hook records nothing.
 */
public final class VdsAgent {

    private VdsAgent() {
    }

    public static void handleClickResult(Object... args) {
    }

    public static void lambdaOnCheckedChangedCompoundButton(Object... args) {
    }

    public static void lambdaOnClick(Object... args) {
    }

    public static void lambdaOnDialogClick(Object... args) {
    }

    public static void lambdaOnItemClick(Object... args) {
    }

    public static void loadUrl(Object... args) {
    }

    public static void onBroadcastReceiver(Object... args) {
    }

    public static void onCheckedChanged(Object... args) {
    }

    public static void onClick(Object... args) {
    }

    public static void onFragmentHiddenChanged(Object... args) {
    }

    public static void onFragmentPause(Object... args) {
    }

    public static void onFragmentResume(Object... args) {
    }

    public static void onFragmentShow(Object... args) {
    }

    public static void onFragmentTransactionAdd(Object... args) {
    }

    public static void onFragmentTransactionReplace(Object... args) {
    }

    public static void onItemClick(Object... args) {
    }

    public static void onItemSelected(Object... args) {
    }

    public static void onNewIntent(Object... args) {
    }

    public static void onNotify(Object... args) {
    }

    public static void onOptionsItemSelected(Object... args) {
    }

    public static void onProgressChangedEnd(Object... args) {
    }

    public static void onProgressChangedStart(Object... args) {
    }

    public static void onServiceStartCommand(Object... args) {
    }

    public static void onSetViewVisibility(Object... args) {
    }

    public static void setFragmentUserVisibleHint(Object... args) {
    }

    public static void setWebChromeClient(Object... args) {
    }

    public static void showAlertDialogBuilder(Object... args) {
    }

    public static void showAsDropDown(Object... args) {
    }

    public static void showDialog(Object... args) {
    }

    public static void showToast(Object... args) {
    }
}
