/*
 * Turns the JSON text of one live-room message into a typed LiveMessage. The text is first read as
 * a JSONObject only to get its integer "p" code. A switch on that code picks a model class, and
 * parse hands the whole text and that class to GsonUtils. For codes 6, 29, 42 to 45, 49, 56, 117,
 * 203 and 211, image URLs on the parsed object are then rewritten in place: a template named in
 * the message is looked up in the caller's iconTemplateMap, and the received value replaces every
 * "$" in it. The map is only read, through get and containsKey, and a code with no case of its own
 * is read as LiveCommonMessage.
 */
package qsbk.app.live.mock;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.utils.GsonUtils;
import qsbk.app.live.model.BestBetResult;
import qsbk.app.live.model.GlobalBroadcastLevelUpMessage;
import qsbk.app.live.model.GlobalBroadcastMessage;
import qsbk.app.live.model.LiveGameStepMessage;
import qsbk.app.live.model.LiveActivityMessage;
import qsbk.app.live.model.LiveAudioRoomInviteMicMessage;
import qsbk.app.live.model.LiveAudioRoomMic;
import qsbk.app.live.model.LiveAudioRoomMicExpressMessage;
import qsbk.app.live.model.LiveAudioRoomMicMessage;
import qsbk.app.live.model.LiveAudioRoomMicMessageContent;
import qsbk.app.live.model.LiveAudioRoomMicQueueMessage;
import qsbk.app.live.model.LiveAudioRoomMicQueueMessageContent;
import qsbk.app.live.model.LiveBalanceMessage;
import qsbk.app.live.model.LiveBarrageMessage;
import qsbk.app.live.model.LiveBeautyMessage;
import qsbk.app.live.model.LiveBigGiftBoxGotMessage;
import qsbk.app.live.model.LiveBigGiftBoxMessage;
import qsbk.app.live.model.LiveBigGiftBoxWalkInMessage;
import qsbk.app.live.model.LiveBigGiftBoxWalkInMessageContent;
import qsbk.app.live.model.LiveCommentEffectMessage;
import qsbk.app.live.model.LiveCommentMessage;
import qsbk.app.live.model.LiveCommonMessage;
import qsbk.app.live.model.LiveDataMessage;
import qsbk.app.live.model.LiveDialResponseMessage;
import qsbk.app.live.model.LiveEnterMessage;
import qsbk.app.live.model.LiveFacePictureMessage;
import qsbk.app.live.model.LiveFollowMessage;
import qsbk.app.live.model.LiveFreeGiftAvailableMessage;
import qsbk.app.live.model.LiveFreeGiftGetMessage;
import qsbk.app.live.model.LiveFreeGiftStartMessage;
import qsbk.app.live.model.LiveGameBetMessage;
import qsbk.app.live.model.LiveGameCrystalBestBetMessage;
import qsbk.app.live.model.LiveGameCrystalBetUpdateMessage;
import qsbk.app.live.model.LiveGameCrystalResultMessage;
import qsbk.app.live.model.LiveGameDataMessage;
import qsbk.app.live.model.LiveGameLotteryNoticeMessage;
import qsbk.app.live.model.LiveGameMiningUpdateMessage;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveGiftMessageContent;
import qsbk.app.live.model.LiveGiftWeekRankHintMessage;
import qsbk.app.live.model.LiveGiftWeekRankMessage;
import qsbk.app.live.model.LiveGiftZhouxingMessage;
import qsbk.app.live.model.LiveGlobalGiftMessage;
import qsbk.app.live.model.LiveGlobalGiftMessageContent;
import qsbk.app.live.model.LiveGlobalRedEnvelopesMessage;
import qsbk.app.live.model.LiveGuardCountMessage;
import qsbk.app.live.model.LiveHeartMessage;
import qsbk.app.live.model.LiveLoveMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMicMessage;
import qsbk.app.live.model.LiveNewerBindPhoneGiftMessage;
import qsbk.app.live.model.LiveNewerDiscountMessage;
import qsbk.app.live.model.LiveNewerSpecialGiftMessage;
import qsbk.app.live.model.LiveNoblePrivilegeDataMessage;
import qsbk.app.live.model.LiveNobleUpdateMessage;
import qsbk.app.live.model.LiveOnlineUserMessage;
import qsbk.app.live.model.LiveOvoGameResponseMessage;
import qsbk.app.live.model.LivePicDialogMessage;
import qsbk.app.live.model.LivePkEffectMessage;
import qsbk.app.live.model.LivePkMessage;
import qsbk.app.live.model.LivePkRoomMessage;
import qsbk.app.live.model.LiveProTopMessage;
import qsbk.app.live.model.LiveReconnectMessage;
import qsbk.app.live.model.LiveRedEnvelopesMessage;
import qsbk.app.live.model.LiveRedEnvelopesPrepareMessage;
import qsbk.app.live.model.LiveRemindMessage;
import qsbk.app.live.model.LiveRobRedEnvelopesResultMessage;
import qsbk.app.live.model.LiveSendErrorMessage;
import qsbk.app.live.model.LiveSilentMessage;
import qsbk.app.live.model.LiveSystemColorMessage;
import qsbk.app.live.model.LiveSystemMessage;
import qsbk.app.live.model.LiveTaskMenuMessage;
import qsbk.app.live.model.LiveUnfoldRedEnvelopesMessage;
import qsbk.app.live.model.LiveWidgetMessage;
import qsbk.app.live.model.LiveWishAnimMessage;
import qsbk.app.live.model.LiveWishUpdateMessage;

/**
 * The class has no fields, so the result of each mock call depends only on the text and map passed
 * in.
 */
public class LiveWebSocketMockMessage {

    /**
     * Returns null for null or empty data. Throws JSONException if data is not a
     * JSON object. iconTemplateMap must be non-null whenever the code is one whose case looks up a
     * template: 6, 29, 42 to 45, 49, 56, 117, 203 and 211.
     */
    public static LiveMessage mock(String data, Map<String, String> iconTemplateMap) throws JSONException {
        // The length check treats an empty string like null, so neither reaches the JSON parser.
        // Whitespace-only text is not caught here and goes on to the JSONObject constructor.
        if (data == null || data.length() <= 0) {
            return null;
        }
        // The text is parsed here only to read the routing code; each branch passes the original
        // string, not this JSONObject, to parse. optInt gives -1 when "p" is absent or can't be
        // read as a number, and no case matches -1, so such messages end in the default branch.
        int p = new JSONObject(data).optInt("p", -1);
        // Every branch, including default, assigns this from parse, so the value returned is
        // whatever the chosen parse produced.
        LiveMessage liveMessage = null;
        // Codes map many-to-one: 1 and 104 both give LiveCommentMessage, and thirteen listed codes
        // from 5 to 400 share LiveCommonMessage. Any unlisted code, such as 15 or 999, reaches
        // default and is also read as LiveCommonMessage.
        switch (p) {
            case 1:
            case 104:
                liveMessage = parse(data, LiveCommentMessage.class);
                break;
            case 2:
                liveMessage = parse(data, LiveFollowMessage.class);
                break;
            case 3:
                liveMessage = parse(data, LiveLoveMessage.class);
                break;
            case 4:
            case 144:
                liveMessage = parse(data, LiveEnterMessage.class);
                break;
            case 5:
            case 7:
            case 8:
            case 12:
            case 17:
            case 18:
            case 23:
            case 25:
            case 27:
            case 28:
            case 138:
            case 154:
            case 400:
                liveMessage = parse(data, LiveCommonMessage.class);
                break;
            case 6:
            case 56:
                liveMessage = parse(data, LiveGiftMessage.class);
                // The content is cast to the gift type; the checks that follow cover a message
                // without content or without a gift.
                LiveGiftMessageContent liveGiftMessageContent = (LiveGiftMessageContent) liveMessage.getLiveMessageContent();
                // The map is consulted only when the gift names a non-empty imageTemplate;
                // otherwise url and webp stay as received.
                if (liveGiftMessageContent != null && liveGiftMessageContent.gift != null && !TextUtils.isEmpty(liveGiftMessageContent.gift.imageTemplate)) {
                    String giftIconTemplate = iconTemplateMap.get(liveGiftMessageContent.gift.imageTemplate);
                    if (!TextUtils.isEmpty(giftIconTemplate)) {
                        if (!TextUtils.isEmpty(liveGiftMessageContent.gift.url)) {
                            // String.replace swaps every literal "$", not only the first. Template
                            // "img/$.png" with url "ab" gives "img/ab.png", and template "img/$_$"
                            // gives "img/ab_ab".
                            liveGiftMessageContent.gift.url = giftIconTemplate.replace("$", liveGiftMessageContent.gift.url);
                        }
                        // webp is rewritten with the same template but checked on its own, so a
                        // gift with an empty url can still have its webp expanded.
                        if (!TextUtils.isEmpty(liveGiftMessageContent.gift.webp)) {
                            liveGiftMessageContent.gift.webp = giftIconTemplate.replace("$", liveGiftMessageContent.gift.webp);
                        }
                    }
                }
                break;
            case 9:
                liveMessage = parse(data, LiveSendErrorMessage.class);
                break;
            case 10:
                liveMessage = parse(data, LiveHeartMessage.class);
                break;
            case 11:
                liveMessage = parse(data, LiveReconnectMessage.class);
                break;
            case 13:
            case 55:
                liveMessage = parse(data, LiveSystemMessage.class);
                break;
            case 14:
            case 202:
                liveMessage = parse(data, LiveBalanceMessage.class);
                break;
            case 16:
                liveMessage = parse(data, LiveBeautyMessage.class);
                break;
            case 19:
                liveMessage = parse(data, LiveDataMessage.class);
                break;
            case 21:
            case 51:
                liveMessage = parse(data, LiveSilentMessage.class);
                break;
            case 22:
                liveMessage = parse(data, LiveOnlineUserMessage.class);
                break;
            case 24:
                liveMessage = parse(data, LiveBarrageMessage.class);
                break;
            case 29:
                liveMessage = parse(data, LiveGlobalGiftMessage.class);
                // Here the template key and the icon sit directly on the content, not on a nested
                // gift. Both must be non-empty before the map is read.
                LiveGlobalGiftMessageContent liveGlobalGiftMessageContent = (LiveGlobalGiftMessageContent) liveMessage.getLiveMessageContent();
                if (liveGlobalGiftMessageContent != null && !TextUtils.isEmpty(liveGlobalGiftMessageContent.giftTemplate) && !TextUtils.isEmpty(liveGlobalGiftMessageContent.giftIcon)) {
                    // An absent key or an empty mapped value leaves giftIcon exactly as received.
                    String globalGiftTemplate = iconTemplateMap.get(liveGlobalGiftMessageContent.giftTemplate);
                    if (!TextUtils.isEmpty(globalGiftTemplate)) {
                        liveGlobalGiftMessageContent.giftIcon = globalGiftTemplate.replace("$", liveGlobalGiftMessageContent.giftIcon);
                    }
                }
                break;
            case 41:
                liveMessage = parse(data, LiveProTopMessage.class);
                break;
            case 42:
            case 43:
            case 44:
            case 45:
            case 49:
                // Codes 42 to 45 and 49 share this model. The cast turns parse's LiveMessage
                // result back into the concrete type so getBestBetResult can be reached.
                LiveGameDataMessage liveGameDataMessage = (LiveGameDataMessage) parse(data, LiveGameDataMessage.class);
                liveMessage = liveGameDataMessage;
                List<BestBetResult> bestBetResult = liveGameDataMessage.getBestBetResult();
                // A null or empty list skips the rewrite, and the message is still returned as
                // parsed.
                if (bestBetResult != null && bestBetResult.size() > 0) {
                    for (int i = 0; i < bestBetResult.size(); i++) {
                        BestBetResult betResult = bestBetResult.get(i);
                        // Every non-null bet result with an avatar gets its own lookup. An entry whose
                        // template has no non-empty pattern keeps its avatar unchanged.
                        if (betResult == null || betResult.getAvatar() == null) {
                            continue;
                        }
                        // The key from getAvatarTemplate is passed to the map as is. Only the
                        // looked-up value is tested for emptiness.
                        String tempUrl = iconTemplateMap.get(betResult.getAvatarTemplate());
                        if (!TextUtils.isEmpty(tempUrl)) {
                            // The avatar, known to be non-null here, fills each "$" in the
                            // pattern: pattern "a/$" with avatar "x1" gives "a/x1".
                            betResult.setAvatar(tempUrl.replace("$", betResult.getAvatar()));
                        }
                    }
                }
                break;
            case 46:
            case 47:
            case 48:
            case 222:
                liveMessage = parse(data, LiveGameBetMessage.class);
                break;
            case 52:
            case 53:
                liveMessage = parse(data, LiveMicMessage.class);
                break;
            case 57:
                liveMessage = parse(data, LiveGiftWeekRankMessage.class);
                break;
            case 58:
                liveMessage = parse(data, LiveGiftWeekRankHintMessage.class);
                break;
            case 59:
                liveMessage = parse(data, LiveGiftZhouxingMessage.class);
                break;
            case 61:
                liveMessage = parse(data, LiveActivityMessage.class);
                break;
            case 71:
                liveMessage = parse(data, LiveFreeGiftStartMessage.class);
                break;
            case 72:
                liveMessage = parse(data, LiveFreeGiftAvailableMessage.class);
                break;
            case 73:
                liveMessage = parse(data, LiveFreeGiftGetMessage.class);
                break;
            case 74:
                liveMessage = parse(data, LiveNewerDiscountMessage.class);
                break;
            case 97:
                liveMessage = parse(data, LiveGlobalRedEnvelopesMessage.class);
                break;
            case 98:
            case 103:
                liveMessage = parse(data, LiveRedEnvelopesMessage.class);
                break;
            case 102:
                liveMessage = parse(data, LiveRobRedEnvelopesResultMessage.class);
                break;
            case 105:
            case 133:
                liveMessage = parse(data, LiveRemindMessage.class);
                break;
            case 111:
                liveMessage = parse(data, LivePkMessage.class);
                break;
            case 112:
                liveMessage = parse(data, LivePkRoomMessage.class);
                break;
            case 114:
                liveMessage = parse(data, LiveFacePictureMessage.class);
                break;
            case 115:
                liveMessage = parse(data, LiveRedEnvelopesPrepareMessage.class);
                break;
            case 116:
                liveMessage = parse(data, LiveUnfoldRedEnvelopesMessage.class);
                break;
            case 117:
                liveMessage = parse(data, LiveBigGiftBoxWalkInMessage.class);
                // The same rule as code 29 applies: iconTemplate is the map key, icon is the value
                // put into the pattern, and both must be non-empty first.
                LiveBigGiftBoxWalkInMessageContent liveBigGiftBoxWalkInMessageContent = (LiveBigGiftBoxWalkInMessageContent) liveMessage.getLiveMessageContent();
                if (liveBigGiftBoxWalkInMessageContent != null && !TextUtils.isEmpty(liveBigGiftBoxWalkInMessageContent.iconTemplate) && !TextUtils.isEmpty(liveBigGiftBoxWalkInMessageContent.icon)) {
                    String bigGiftTemplate = iconTemplateMap.get(liveBigGiftBoxWalkInMessageContent.iconTemplate);
                    // If the key is missing or maps to an empty string, icon keeps its received
                    // value.
                    if (!TextUtils.isEmpty(bigGiftTemplate)) {
                        liveBigGiftBoxWalkInMessageContent.icon = bigGiftTemplate.replace("$", liveBigGiftBoxWalkInMessageContent.icon);
                    }
                }
                break;
            case 118:
            case 119:
                liveMessage = parse(data, LiveBigGiftBoxMessage.class);
                break;
            case 122:
                liveMessage = parse(data, LiveDialResponseMessage.class);
                break;
            case 124:
                liveMessage = parse(data, LiveOvoGameResponseMessage.class);
                break;
            case 131:
                liveMessage = parse(data, LiveBigGiftBoxGotMessage.class);
                break;
            case 134:
                liveMessage = parse(data, LivePkEffectMessage.class);
                break;
            case 136:
                liveMessage = parse(data, LiveNewerBindPhoneGiftMessage.class);
                break;
            case 139:
                liveMessage = parse(data, LiveTaskMenuMessage.class);
                break;
            case 140:
                liveMessage = parse(data, LiveNobleUpdateMessage.class);
                break;
            case 142:
                liveMessage = parse(data, LiveNoblePrivilegeDataMessage.class);
                break;
            case 150:
                liveMessage = parse(data, LiveGuardCountMessage.class);
                break;
            case 153:
                liveMessage = parse(data, LiveGameStepMessage.class);
                break;
            case 155:
                liveMessage = parse(data, LiveGameCrystalBetUpdateMessage.class);
                break;
            case 156:
            case 158:
                liveMessage = parse(data, LiveGameCrystalResultMessage.class);
                break;
            case 157:
                liveMessage = parse(data, LiveGameCrystalBestBetMessage.class);
                break;
            case 159:
                liveMessage = parse(data, LiveGameMiningUpdateMessage.class);
                break;
            case 160:
                liveMessage = parse(data, LiveWishUpdateMessage.class);
                break;
            case 161:
                liveMessage = parse(data, LiveWishAnimMessage.class);
                break;
            case 203:
                liveMessage = parse(data, LiveAudioRoomMicMessage.class);
                LiveAudioRoomMicMessageContent liveAudioRoomMicMessageContent = (LiveAudioRoomMicMessageContent) liveMessage.getLiveMessageContent();
                // The avatar is tested through getAvatar() but written straight to the avatar
                // field. The lookup key comes from user.template, which is not checked before get
                // is called.
                if (liveAudioRoomMicMessageContent != null && liveAudioRoomMicMessageContent.user != null && !TextUtils.isEmpty(liveAudioRoomMicMessageContent.user.getAvatar())) {
                    String audioRoomTemplate = iconTemplateMap.get(liveAudioRoomMicMessageContent.user.template);
                    if (!TextUtils.isEmpty(audioRoomTemplate)) {
                        liveAudioRoomMicMessageContent.user.avatar = audioRoomTemplate.replace("$", liveAudioRoomMicMessageContent.user.getAvatar());
                    }
                }
                break;
            case 208:
                liveMessage = parse(data, LiveAudioRoomMicExpressMessage.class);
                break;
            case 211:
                liveMessage = parse(data, LiveAudioRoomMicQueueMessage.class);
                // The queue content carries a list of mic slots. Each slot that has a user is
                // handled on its own, and slots that are null or have no user are left alone.
                List<LiveAudioRoomMic> mics = ((LiveAudioRoomMicQueueMessageContent) liveMessage.getLiveMessageContent()).mics;
                if (mics != null && mics.size() > 0) {
                    for (int i = 0; i < mics.size(); i++) {
                        LiveAudioRoomMic mic = mics.get(i);
                        if (mic != null && mic.user != null) {
                            // containsKey controls more than the avatar. userId and userSource are
                            // copied onto the user only when the user's template is a key in the
                            // map, even if that key maps to an empty string. A slot whose template
                            // is not a key keeps all user fields as received.
                            if (iconTemplateMap.containsKey(mic.user.template)) {
                                // id and origin are taken from the slot itself and replace
                                // whatever the nested user object carried.
                                mic.user.id = mic.userId;
                                mic.user.origin = mic.userSource;
                                String analyTemplate = iconTemplateMap.get(mic.user.template);
                                // The avatar is rewritten only when the mapped pattern is
                                // non-empty and the avatar is non-null. An empty avatar still
                                // passes and yields the pattern with each "$" removed: "a/$.png"
                                // becomes "a/.png".
                                if (!TextUtils.isEmpty(analyTemplate) && mic.user.avatar != null) {
                                    mic.user.avatar = analyTemplate.replace("$", mic.user.avatar);
                                }
                            }
                        }
                    }
                }
                break;
            case 212:
                liveMessage = parse(data, LiveAudioRoomInviteMicMessage.class);
                break;
            case 215:
                liveMessage = parse(data, LiveCommentEffectMessage.class);
                break;
            case 220:
                liveMessage = parse(data, LiveNewerSpecialGiftMessage.class);
                break;
            case 221:
                liveMessage = parse(data, LivePicDialogMessage.class);
                break;
            case 225:
                liveMessage = parse(data, LiveGameLotteryNoticeMessage.class);
                break;
            case 226:
                liveMessage = parse(data, LiveWidgetMessage.class);
                break;
            case 300:
            case 301:
            case 302:
            case 303:
                liveMessage = parse(data, GlobalBroadcastMessage.class);
                break;
            case 304:
                liveMessage = parse(data, GlobalBroadcastLevelUpMessage.class);
                break;
            case 888:
                liveMessage = parse(data, LiveSystemColorMessage.class);
                break;
            default:
                // The default branch catches anything parse throws, prints its stack trace and
                // rethrows the same exception, so the caller still receives the failure. Codes
                // with their own case get no such logging.
                try {
                    liveMessage = parse(data, LiveCommonMessage.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                break;
        }
        // The message is returned with any template rewrites already applied to its content
        // objects. No copy is made first.
        return liveMessage;
    }

    /**
     * Passes the whole text and the chosen class to GsonUtils.fromJson. The return type is widened
     * to LiveMessage, so a caller that needs subclass methods, as in the game-data branch, must
     * cast the result back.
     */
    private static <T extends LiveMessage> LiveMessage parse(String data, Class<T> classOfT) {
        return GsonUtils.fromJson(data, classOfT);
    }
}
