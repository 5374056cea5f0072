/*
 * Builds the admin inspection menus for a live-room user and turns each choice into a POST to an
 * admin endpoint. buildInspectMenu compares the operator with the target; a match opens the
 * nine-item menu, and anything else opens the two-item ban/mute menu. A menu item either confirms
 * and then posts, or opens a sub-dialog whose confirm button checks the input before posting. The
 * sub-dialogs are a ban level list or an EditText for a warning text, hot score or PK count. Each
 * request sends the operator and/or target as origin/id string pairs through NetRequest. On
 * success it shows a toast, which in most cases is the server's msg field.
 */
package qsbk.app.live.ui.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

/**
 * Holds no state of its own. Each dialog keeps the Context and User objects it was given, as final
 * captures, until the user responds.
 */
public class InspectHelper {

    /**
     * The pair counts as the same person only when both origin id and origin match, so equal ids
     * from different origins still get the user menu. Both users are dereferenced at once, so
     * neither may be null.
     */
    public static void buildInspectMenu(Context context, User user, User user_r) {//操作者和被操作者
        boolean isSelf = false;
        if (user.getOriginId() == user_r.getOriginId() && user.getOrigin() == user_r.getOrigin()) {
            isSelf = true;
        }
        if (isSelf) {
            buildLiveAnchorInspectMenu(context, user, user_r);
        } else {
            buildLiveUserInspectMenu(context, user, user_r);
        }
    }

    /**
     * The order of optiones is the contract with the switch below: the tapped index which is
     * handled by the case of the same number. Inserting or reordering a string here means
     * renumbering the cases. Items 1 and 2 both call showWarn, with warnType "1" or "2". Items 4
     * and 5 both call moveInOrOutNewestList, with moveIn true or false.
     */
    public static void buildLiveAnchorInspectMenu(final Context context, final User user, final User user_r) {
        ArrayList<String> optiones = new ArrayList<>();
        optiones.add(AppUtils.getString(R.string.live_inspect_close_room));//关闭直播
        optiones.add(AppUtils.getString(R.string.live_inspect_popup));//弹幕警告
        optiones.add(AppUtils.getString(R.string.live_inspect_system_msg));//系统消息
        optiones.add(AppUtils.getString(R.string.live_inspect_change_hot_score));//修改热度值
        optiones.add(AppUtils.getString(R.string.live_inspect_newest_list));//新星榜单加入
        optiones.add(AppUtils.getString(R.string.live_inspect_newest_recommend));//新星推荐
        optiones.add(AppUtils.getString(R.string.live_inspect_ban_user));//封禁用户
        optiones.add(AppUtils.getString(R.string.live_inspect_silent_user));//禁言用户
        optiones.add(AppUtils.getString(R.string.live_inspect_pk));//PK次数设置
        // toArray with an empty array allocates a new array sized to the list, here nine entries.
        String[] items = optiones.toArray(new String[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(AppUtils.getString(R.string.live_inspect_option))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click is handed to Tracker and VdsAgent before dispatching, and the
                        // same pair appears in every listener in this class.
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        switch (which) {
                            case 0:
                                // Close acts only on the target and goes through its own confirm
                                // dialog before anything is sent.
                                doClose(context, user_r);
                                break;
                            case 1:
                                showWarn(context, user_r, "1");
                                break;
                            case 2:
                                showWarn(context, user_r, "2");
                                break;
                            case 3:
                                changeHotScore(context, user_r);
                                break;
                            case 4:
                                moveInOrOutNewestList(context, user_r, true);
                                break;
                            case 5:
                                moveInOrOutNewestList(context, user_r, false);
                                break;
                            case 6:
                                // Only ban and mute also receive the operator, because their
                                // requests send the operator as s_source/s_uid next to the target.
                                showBlock(context, user, user_r);
                                break;
                            case 7:
                                doMute(context, user, user_r);
                                break;
                            case 8:
                                // changePKCount names its parameter user, but here it receives the
                                // target.
                                changePKCount(context, user_r);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // builder.show() creates and displays the dialog in one step, and the resulting dialog is
        // then passed to VdsAgent.
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,dialog);
    }


    /**
     * Offers only ban and mute, at indices 0 and 1, which lead to the same calls as items 6 and 7
     * of the nine-item menu.
     */
    public static void buildLiveUserInspectMenu(final Context context, final User user, final User user_r) {
        ArrayList<String> optiones = new ArrayList<>();
        optiones.add(AppUtils.getString(R.string.live_inspect_ban_user));//封禁用户
        optiones.add(AppUtils.getString(R.string.live_inspect_silent_user));//禁言用户
        String[] items = optiones.toArray(new String[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(AppUtils.getString(R.string.live_inspect_option))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        switch (which) {
                            case 0:
                                showBlock(context, user, user_r);
                                break;
                             case 1:
                                doMute(context, user, user_r);
                                break;
                            default:
                                break;
                        }
                    }
                });
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,dialog);
    }


    /**
     * Lists four ban levels plus a cancel entry. Indices 0 to 3 send level "1" to "4", and index
     * 4, the cancel string, falls to default and sends nothing. No confirmation follows a level
     * choice; the block request goes out at once while the list dialog closes on the tap.
     */
    private static void showBlock(final Context context, final User user, final User user_r) {
        String[] items = new String[]{
                AppUtils.getString(R.string.live_inspect_ban_1),
                AppUtils.getString(R.string.live_inspect_ban_2),
                AppUtils.getString(R.string.live_inspect_ban_3),
                AppUtils.getString(R.string.live_inspect_ban_4),
                AppUtils.getString(R.string.setting_cancel),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(AppUtils.getString(R.string.live_inspect_ban_user))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        switch (which) {
                            case 0:
                                doBlock(user, user_r, "1");
                                break;
                            case 1:
                                doBlock(user, user_r, "2");
                                break;
                            case 2:
                                doBlock(user, user_r, "3");
                                break;
                            case 3:
                                doBlock(user, user_r, "4");
                                break;
                            default:
                                break;
                        }



                    }
                });
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,dialog);
    }


    /**
     * Mute has no level. A confirm dialog guards the request, its negative button has a null
     * listener and only dismisses, and only the positive button posts.
     */
    private static void doMute(Context context, final User user, final User user_r) {//禁言
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(AppUtils.getString(R.string.live_inspect_silent_user))
                .setNegativeButton(AppUtils.getString(R.string.setting_cancel), null)
                .setPositiveButton(AppUtils.getString(R.string.setting_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Tracker.onClick(dialog, which);
                                VdsAgent.onClick(this, dialog, which);
                                // Operator values go under s_ keys and target values under r_
                                // keys. The map is built inside getParams, so the User fields are
                                // read when getParams is invoked, not when the dialog opened.
                                NetRequest.getInstance().post("https://live.example/admin/user/mute", new Callback() {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("s_source", user.getOriginStr());
                                        params.put("s_uid", user.getOriginIdStr());
                                        params.put("r_source", user_r.getOriginStr());
                                        params.put("r_uid", user_r.getOriginIdStr());
                                        return params;
                                    }

                                    @Override
                                    public void onSuccess(JSONObject json) {
                                        // optString yields an empty string instead of throwing
                                        // when the response has no msg field.
                                        ToastUtil.Short(json.optString("msg"));
                                    }
                                });
                            }
                        });
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,dialog);
    }

    /**
     * Posts immediately with the level string picked in showBlock. No Context is taken because no
     * dialog is shown here.
     */
    private static void doBlock(final User user, final User user_r, final String level) {//封号
        NetRequest.getInstance().post("https://live.example/admin/user/block", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("s_source", user.getOriginStr());
                params.put("s_uid", user.getOriginIdStr());
                params.put("r_source", user_r.getOriginStr());
                params.put("r_uid", user_r.getOriginIdStr());
                params.put("level", level);
                return params;
            }

            @Override
            public void onSuccess(JSONObject json) {
                ToastUtil.Short(json.optString("msg"));
            }
        });
    }

    /**
     * After confirmation, posts the close request carrying only the target. The target goes under
     * the s_source/s_uid keys, not the r_ keys that the other target-only requests use.
     */
    private static void doClose(Context context, final User user_r) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(AppUtils.getString(R.string.live_inspect_close_room))
                .setNegativeButton(AppUtils.getString(R.string.setting_cancel), null)
                .setPositiveButton(AppUtils.getString(R.string.setting_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Tracker.onClick(dialog, which);
                                VdsAgent.onClick(this, dialog, which);
                                NetRequest.getInstance().post("https://live.example/admin/user/close", new Callback() {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("s_source", user_r.getOriginStr());
                                        params.put("s_uid", user_r.getOriginIdStr());
                                        return params;
                                    }

                                    @Override
                                    public void onSuccess(JSONObject json) {
                                        ToastUtil.Short(json.optString("msg"));
                                    }
                                });
                            }
                        });
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,dialog);
    }

    /**
     * Prompts for a new hot score in an EditText built in code. The dialog is non-cancelable and
     * ignores outside touches, so it can only be left through its buttons.
     */
    private static void changeHotScore(final Context context, final User user_r) {
        int padding = WindowUtils.dp2Px(20);
        final EditText editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setHint(AppUtils.getString(R.string.live_inspect_hot_score));
        editText.setTextSize(20);
        editText.setTypeface(Typeface.DEFAULT_BOLD);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setPadding(padding, padding, padding, padding);
        // The number input type only shapes the keyboard. The text is still checked with
        // isDigitsOnly on confirm.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.requestFocus();

        // create() is used rather than show() so the cancel flags and the show listener can be set
        // before the dialog appears.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(AppUtils.getString(R.string.live_inspect_change_hot_score))
                .setView(editText)
                .setNegativeButton(AppUtils.getString(R.string.setting_cancel), null)
                .setPositiveButton(AppUtils.getString(R.string.setting_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        String score = editText.getText().toString().trim();
                        // Empty or non-digit text shows the enter-a-number toast instead of
                        // posting. For example, "120" passes and is sent as hotrankscore "120",
                        // while "" or "12a" are rejected. The dialog closes in both cases, since
                        // the positive button dismisses after its listener runs.
                        if(!TextUtils.isEmpty(score) && TextUtils.isDigitsOnly(score)){
                            // The final copy is what the anonymous Callback captures for
                            // getParams.
                            final String weight = score;
                            NetRequest.getInstance().post("https://live.example/admin/user/reset_hotrank", new Callback() {
                                @Override
                                public Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("r_source", user_r.getOriginStr());
                                    params.put("r_uid", user_r.getOriginIdStr());
                                    params.put("hotrankscore", weight);
                                    return params;
                                }

                                @Override
                                public void onSuccess(JSONObject json) {
                                    ToastUtil.Short(json.optString("msg"));
                                }
                            });
                        }else{
                            ToastUtil.Short(R.string.live_inspect_input_number);
                        }
                    }
                }).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        // Showing the soft keyboard is posted to the EditText's queue once the dialog is shown, so
        // focus is requested after the view is attached to the dialog window.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyBoardUtils.showSoftInput(context, editText);
                    }
                });
            }
        });
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * One confirm dialog serves two endpoints. moveIn true uses the newest-list title and the
     * newanchorchange URL; false uses the recommend title and the newestanchor URL. Only the
     * target's origin and id are sent.
     */
    private static void moveInOrOutNewestList(Context context, final User user_r, final boolean moveIn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(AppUtils.getString(moveIn ? R.string.live_inspect_newest_list : R.string.live_inspect_newest_recommend))
                .setNegativeButton(AppUtils.getString(R.string.setting_cancel), null)
                .setPositiveButton(AppUtils.getString(R.string.setting_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Tracker.onClick(dialog, which);
                                VdsAgent.onClick(this, dialog, which);
                                String url = moveIn ? "https://live.example/admin/user/newanchorchange"
                                        : "https://live.example/admin/user/newestanchor";
                                NetRequest.getInstance().post(url, new Callback() {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("r_source", user_r.getOriginStr());
                                        params.put("r_uid", user_r.getOriginIdStr());
                                        return params;
                                    }

                                    @Override
                                    public void onSuccess(JSONObject json) {
                                        ToastUtil.Short(json.optString("msg"));
                                    }
                                });
                            }
                        });
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,dialog);
    }

    /**
     * Collects free text for the target and posts it with warnType to the systemmsg endpoint.
     * warnType "1" picks the popup title and any other value picks the system-message title. That
     * title is reused in the success toast. No input type is set, so any text is accepted.
     */
    private static void showWarn(Context context, final User user_r, final String warnType) {
        int padding = WindowUtils.dp2Px(20);
        final EditText editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setHint(AppUtils.getString(R.string.live_inspect_warn));
        editText.setTextSize(20);
        editText.setTypeface(Typeface.DEFAULT_BOLD);
        editText.setFocusable(true);
        editText.setPadding(padding, padding, padding, padding);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final String title = AppUtils.getString(warnType.equals("1") ? R.string.live_inspect_popup : R.string.live_inspect_system_msg);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton(AppUtils.getString(R.string.setting_cancel), null)
                .setPositiveButton(AppUtils.getString(R.string.live_ovo_grade_submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        final String content = editText.getText().toString().trim();
                        // Only text that is empty after trim is rejected. Whitespace-only input
                        // such as "   " trims to "" and shows the warning tip instead of posting.
                        if(!TextUtils.isEmpty(content)) {
                            NetRequest.getInstance().post("https://live.example/admin/user/systemmsg", new Callback() {
                                @Override
                                public Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    // The target is sent under creator_ keys here, not r_ keys.
                                    params.put("creator_source", user_r.getOriginStr());
                                    params.put("creator_id", user_r.getOriginIdStr());
                                    params.put("warnType", warnType);
                                    params.put("content", content);
                                    return params;
                                }

                                @Override
                                public void onSuccess(JSONObject json) {
                                    // The response body is not read. Success is reported with the
                                    // local title rather than the server's msg.
                                    ToastUtil.Short(AppUtils.getString(R.string.live_inspect_send_success, title));
                                }
                            });
                        }else{
                            ToastUtil.Short(R.string.live_inspect_warn_tips);
                        }
                    }
                }).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyBoardUtils.showSoftInput(context, editText);
                    }
                });
            }
        });
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Follows the changeHotScore flow, but posts the digits to pklimit as val. The User received
     * is the target from the nine-item menu, and it is sent under r_ keys.
     */
    private static void changePKCount(final Context context, final User user) {
        int padding = WindowUtils.dp2Px(20);
        final EditText editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setHint("PK次数");
        editText.setTextSize(20);
        editText.setTypeface(Typeface.DEFAULT_BOLD);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setPadding(padding, padding, padding, padding);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.requestFocus();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(AppUtils.getString(R.string.live_inspect_pk))
                .setView(editText)
                .setNegativeButton(AppUtils.getString(R.string.setting_cancel), null)
                .setPositiveButton(AppUtils.getString(R.string.setting_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        String score = editText.getText().toString().trim();
                        // For example, "3" is posted as val "3", while empty or non-digit text
                        // only shows the number toast.
                        if(!TextUtils.isEmpty(score) && TextUtils.isDigitsOnly(score)){
                            final String weight = score;
                            NetRequest.getInstance().post("https://live.example/admin/user/pklimit", new Callback() {
                                @Override
                                public Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("r_source", user.getOriginStr());
                                    params.put("r_uid", user.getOriginIdStr());
                                    params.put("val", weight);
                                    return params;
                                }

                                @Override
                                public void onSuccess(JSONObject json) {
                                    ToastUtil.Short(json.optString("msg"));
                                }
                            });
                        }else{
                            ToastUtil.Short(R.string.live_inspect_input_number);
                        }
                    }
                }).setCancelable(false).create();
        // Together with setCancelable(false), this keeps the prompt open until one of its buttons
        // is pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyBoardUtils.showSoftInput(context, editText);
                    }
                });
            }
        });
        dialog.show();
        VdsAgent.showDialog(dialog);
    }
}
