/*
 * Decodes incoming live-room socket frames into typed message objects, and decides which outgoing
 * messages may be dropped. Each frame is read twice. The first read finds its numeric type, which
 * picks the model class. The second read decodes the frame into that class. For gift, global-gift,
 * gift-box walk-in, audio-room mic, mic-queue and game-result types, image names are then expanded
 * through the template map given to attach. After that, the sender avatar of any decoded message
 * is expanded the same way. Parsing reads that shared map, so attach is expected to run before
 * frames arrive. Heartbeats carry the current user's origin, and the handler reports the tag
 * "live".
 */
package qsbk.app.live.websocket;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.websocket.WebSocketHandler;
import qsbk.app.live.model.BestBetResult;
import qsbk.app.live.model.GlobalBroadcastLevelUpMessage;
import qsbk.app.live.model.GlobalBroadcastMessage;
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
import qsbk.app.live.model.LiveGameStepMessage;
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
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.model.LiveMessageType;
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
 * Supplies the live-room parts of the base handler: frame decoding, the rule for ignorable
 * messages, heartbeat creation and the tag. mObjectMapper and debug come from WebSocketHandler.
 */
public class LiveWebSocketHandler extends WebSocketHandler{

    /**
     * Maps a template key carried inside a message to a pattern containing "$", and the image name
     * replaces every "$". It stays null until attach. Attach stores the caller's map object
     * itself, so later changes to that map show up in parsing.
     */
    protected Map<String, String> mImageTemplateMap;

    /**
     * Returns a new handler on every call, and its template map is unset until attach is called.
     */
    public static LiveWebSocketHandler create(){
        return new LiveWebSocketHandler();
    }

    public void attach(Map<String, String> mImageTemplateMap){
        // The base attach runs before the map is stored, so anything the base class prepares
        // during attach does not depend on the map.
        super.attach();
        this.mImageTemplateMap = mImageTemplateMap;
    }

    /**
     * Each frame is read twice: once to learn its numeric type, then again in full as the class
     * chosen for that type. Several types share one class. Returns null when the frame decodes to
     * no type.
     */
    @Override
    protected Object parseMessage(byte[] message) throws IOException {
        // Stays null when the first read yields no type object, and that null is what the method
        // returns.
        LiveMessage data = null;
        // This read picks up only the type field, and the same byte array is decoded again in full
        // inside the chosen case.
        LiveMessageType type = mObjectMapper.readValue(message, LiveMessageType.class);
        if(type != null)
        {
            // A number with no case of its own falls to default and is decoded as
            // LiveCommonMessage.
            switch (type.type)
            {
                case 212:
                    data = mObjectMapper.readValue(message, LiveAudioRoomInviteMicMessage.class);
                    break;
                case 24:
                    data = mObjectMapper.readValue(message, LiveBarrageMessage.class);
                    break;
                // Types 4 and 144 share one entry class, just as 1 and 104 share the comment class
                // below.
                case 4:
                case 144:
                    data = mObjectMapper.readValue(message, LiveEnterMessage.class);
                    break;
                case 1:
                case 104:
                    data = mObjectMapper.readValue(message, LiveCommentMessage.class);
                    break;
                case 6:
                case 56:
                    data = mObjectMapper.readValue(message, LiveGiftMessage.class);
                    // The cast relies on LiveGiftMessage returning LiveGiftMessageContent.
                    // Expansion needs a non-empty template key that maps to a non-empty pattern.
                    // The url and webp fields are each rewritten only if non-empty. For example,
                    // pattern "gifts/$.png" and url "rose" give "gifts/rose.png".
                    LiveGiftMessageContent giftContent = (LiveGiftMessageContent) data.getLiveMessageContent();
                    if(giftContent != null && giftContent.gift != null && !TextUtils.isEmpty(giftContent.gift.imageTemplate)){
                        String template = mImageTemplateMap.get(giftContent.gift.imageTemplate);
                        if(!TextUtils.isEmpty(template)){
                            if(!TextUtils.isEmpty(giftContent.gift.url)){
                                giftContent.gift.url = template.replace("$", giftContent.gift.url);
                            }
                            if(!TextUtils.isEmpty(giftContent.gift.webp)){
                                giftContent.gift.webp = template.replace("$", giftContent.gift.webp);
                            }
                        }
                    }
                    break;
                case 2:
                    data = mObjectMapper.readValue(message, LiveFollowMessage.class);
                    break;
                case 22:
                    data = mObjectMapper.readValue(message, LiveOnlineUserMessage.class);
                    break;
                case 3:
                    data = mObjectMapper.readValue(message, LiveLoveMessage.class);
                    break;
                // the game's step (GamePresenter hands it to the game view)
                case 153:
                    data = mObjectMapper.readValue(message, LiveGameStepMessage.class);
                    break;
                case 16:
                    data = mObjectMapper.readValue(message, LiveBeautyMessage.class);
                    break;
                case 29:
                    data = mObjectMapper.readValue(message, LiveGlobalGiftMessage.class);
                    // The template key and the icon must both be non-empty. A key that is absent
                    // from the map leaves the icon as the raw name.
                    LiveGlobalGiftMessageContent globalGiftContent = (LiveGlobalGiftMessageContent) data.getLiveMessageContent();
                    if (globalGiftContent != null && !TextUtils.isEmpty(globalGiftContent.giftTemplate) && !TextUtils.isEmpty(globalGiftContent.giftIcon)) {
                        String template = mImageTemplateMap.get(globalGiftContent.giftTemplate);
                        if(!TextUtils.isEmpty(template)){
                            globalGiftContent.giftIcon = template.replace("$", globalGiftContent.giftIcon);
                        }
                    }
                    break;
                case 41:
                    data = mObjectMapper.readValue(message, LiveProTopMessage.class);
                    break;
                case 52:
                case 53:
                    data = mObjectMapper.readValue(message, LiveMicMessage.class);
                    break;
                // Thirteen type numbers share LiveCommonMessage here, so a change to that class
                // affects all of them and the default branch too.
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
                    data = mObjectMapper.readValue(message, LiveCommonMessage.class);
                    break;
                case 19:
                    data = mObjectMapper.readValue(message, LiveDataMessage.class);
                    break;
                case 57:
                    data = mObjectMapper.readValue(message, LiveGiftWeekRankMessage.class);
                    break;
                case 58:
                    data = mObjectMapper.readValue(message, LiveGiftWeekRankHintMessage.class);
                    break;
                case 59:
                    data = mObjectMapper.readValue(message, LiveGiftZhouxingMessage.class);
                    break;
                case 21:
                case 51:
                    data = mObjectMapper.readValue(message, LiveSilentMessage.class);
                    break;
                case 71:
                    data = mObjectMapper.readValue(message, LiveFreeGiftStartMessage.class);
                    break;
                case 72:
                    data = mObjectMapper.readValue(message, LiveFreeGiftAvailableMessage.class);
                    break;
                case 73:
                    data = mObjectMapper.readValue(message, LiveFreeGiftGetMessage.class);
                    break;
                case 74:
                    data = mObjectMapper.readValue(message, LiveNewerDiscountMessage.class);
                    break;
                case 115:
                    data = mObjectMapper.readValue(message, LiveRedEnvelopesPrepareMessage.class);
                    break;
                case 116:
                    data = mObjectMapper.readValue(message, LiveUnfoldRedEnvelopesMessage.class);
                    break;
                case 97:
                    data = mObjectMapper.readValue(message, LiveGlobalRedEnvelopesMessage.class);
                    break;
                case 98:
                case 103:
                    data = mObjectMapper.readValue(message, LiveRedEnvelopesMessage.class);
                    break;
                case 102:
                    data = mObjectMapper.readValue(message, LiveRobRedEnvelopesResultMessage.class);
                    break;
                case 225:
                    data = mObjectMapper.readValue(message, LiveGameLotteryNoticeMessage.class);
                    break;
                case 112:
                    data = mObjectMapper.readValue(message, LivePkRoomMessage.class);
                    break;
                case 46:
                case 47:
                case 48:
                case 222:
                    data = mObjectMapper.readValue(message, LiveGameBetMessage.class);
                    break;
                case 155:
                    data = mObjectMapper.readValue(message, LiveGameCrystalBetUpdateMessage.class);
                    break;
                case 156:
                case 158:
                    data = mObjectMapper.readValue(message, LiveGameCrystalResultMessage.class);
                    break;
                case 157:
                    data = mObjectMapper.readValue(message, LiveGameCrystalBestBetMessage.class);
                    break;
                case 124:
                    data = mObjectMapper.readValue(message, LiveOvoGameResponseMessage.class);
                    break;
                case 122:
                    data = mObjectMapper.readValue(message, LiveDialResponseMessage.class);
                    break;
                case 131:
                    data = mObjectMapper.readValue(message, LiveBigGiftBoxGotMessage.class);
                    break;
                case 14:
                case 202:
                    data = mObjectMapper.readValue(message, LiveBalanceMessage.class);
                    break;
                case 117:
                    data = mObjectMapper.readValue(message, LiveBigGiftBoxWalkInMessage.class);
                    // The walk-in icon follows the same rule as the global gift icon. Both the key
                    // and the icon must be non-empty, and a key missing from the map leaves the
                    // icon unchanged.
                    LiveBigGiftBoxWalkInMessageContent content = (LiveBigGiftBoxWalkInMessageContent) data.getLiveMessageContent();
                    if (content != null && !TextUtils.isEmpty(content.iconTemplate) && !TextUtils.isEmpty(content.icon)) {
                        String template = mImageTemplateMap.get(content.iconTemplate);
                        if(!TextUtils.isEmpty(template)){
                            content.icon = template.replace("$", content.icon);
                        }
                    }
                    break;
                case 118:
                case 119:
                    data = mObjectMapper.readValue(message, LiveBigGiftBoxMessage.class);
                    break;
                case 150:
                    data = mObjectMapper.readValue(message, LiveGuardCountMessage.class);
                    break;
                case 221:
                    data = mObjectMapper.readValue(message, LivePicDialogMessage.class);
                    break;
                case 215:
                    data = mObjectMapper.readValue(message, LiveCommentEffectMessage.class);
                    break;
                case 203:
                    data = mObjectMapper.readValue(message, LiveAudioRoomMicMessage.class);
                    // Only the avatar is checked for emptiness here, not the template key. A key
                    // that has no entry in the map finds no pattern and leaves the avatar raw.
                    LiveAudioRoomMicMessageContent addContent = (LiveAudioRoomMicMessageContent) data.getLiveMessageContent();
                    if (addContent != null && addContent.user != null &&
                            !TextUtils.isEmpty(addContent.user.getAvatar())){
                        String template = mImageTemplateMap.get(addContent.user.template);
                        if(!TextUtils.isEmpty(template)){
                            // The value is read through getAvatar but written straight to the
                            // avatar field.
                            addContent.user.avatar = template.replace("$", addContent.user.getAvatar());
                        }
                    }
                    break;
                case 208:
                    data = mObjectMapper.readValue(message, LiveAudioRoomMicExpressMessage.class);
                    break;
                case 211:
                    data = mObjectMapper.readValue(message, LiveAudioRoomMicQueueMessage.class);
                    // The content is cast to the queue content class, and its mics list may be
                    // null or empty, in which case nothing is rewritten.
                    LiveAudioRoomMicQueueMessageContent content1 = (LiveAudioRoomMicQueueMessageContent) data.getLiveMessageContent();
                    List<LiveAudioRoomMic> mics = content1.mics;
                    if(mics != null && mics.size() > 0){
                        for (int i =0; i < mics.size();i++)
                        {
                            LiveAudioRoomMic mic = mics.get(i);
                            // Only mics whose user's template key is present in the map get the
                            // mic's userId and userSource copied into the user. Every other user
                            // keeps the fields exactly as parsed.
                            if(mic != null && mic.user != null &&
                                    mImageTemplateMap.containsKey(mic.user.template)){
                                mic.user.id = mic.userId;
                                mic.user.origin = mic.userSource;
                                String template = mImageTemplateMap.get(mic.user.template);
                                // The avatar is only required to be non-null, not non-empty. An
                                // empty avatar with pattern "a/$" therefore becomes "a/".
                                if(!TextUtils.isEmpty(template) && mic.user.avatar != null){
                                    mic.user.avatar = template.replace("$", mic.user.avatar);
                                }
                            }
                        }
                    }
                    break;
                case 159:
                    data = mObjectMapper.readValue(message, LiveGameMiningUpdateMessage.class);
                    break;
                case 226:
                    data = mObjectMapper.readValue(message, LiveWidgetMessage.class);
                    break;
                case 160:
                    data = mObjectMapper.readValue(message, LiveWishUpdateMessage.class);
                    break;
                case 161:
                    data = mObjectMapper.readValue(message, LiveWishAnimMessage.class);
                    break;
                case 111:
                    data = mObjectMapper.readValue(message, LivePkMessage.class);
                    break;
                case 42:
                case 43:
                case 44:
                case 45:
                case 49:
                    data = mObjectMapper.readValue(message, LiveGameDataMessage.class);
                    // Each best-bet result is expanded separately. For a null entry the template
                    // is null, so the isEmpty check stops evaluation before getAvatar is called.
                    List<BestBetResult> results = ((LiveGameDataMessage)data).getBestBetResult();
                    if (results != null && results.size() > 0) {
                        for (int i = 0; i < results.size(); i++) {
                            BestBetResult result = results.get(i);
                            String template = result == null ? null : mImageTemplateMap.get(result.getAvatarTemplate());
                            if (!TextUtils.isEmpty(template) && result.getAvatar() != null) {
                                result.setAvatar(template.replace("$", result.getAvatar()));
                            }
                        }
                    }
                    break;
                case 61:
                    data = mObjectMapper.readValue(message, LiveActivityMessage.class);
                    break;
                // Types 300 and 301 to 303 all decode to GlobalBroadcastMessage, while 304 has its
                // own level-up class.
                case 300:
                    data = mObjectMapper.readValue(message, GlobalBroadcastMessage.class);
                    break;
                case 304:
                    data = mObjectMapper.readValue(message, GlobalBroadcastLevelUpMessage.class);
                    break;
                case 301:
                case 302:
                case 303:
                    data = mObjectMapper.readValue(message, GlobalBroadcastMessage.class);
                    break;
                case 888:
                    data = mObjectMapper.readValue(message, LiveSystemColorMessage.class);
                    break;
                // Types 133 and 105 both decode to LiveRemindMessage.
                case 133:
                    data = mObjectMapper.readValue(message, LiveRemindMessage.class);
                    break;
                case 220:
                    data = mObjectMapper.readValue(message, LiveNewerSpecialGiftMessage.class);
                    break;
                case 134:
                    data = mObjectMapper.readValue(message, LivePkEffectMessage.class);
                    break;
                case 136:
                    data = mObjectMapper.readValue(message, LiveNewerBindPhoneGiftMessage.class);
                    break;
                case 105:
                    data = mObjectMapper.readValue(message, LiveRemindMessage.class);
                    break;
                case 9:
                    data = mObjectMapper.readValue(message, LiveSendErrorMessage.class);
                    break;
                case 10:
                    data = mObjectMapper.readValue(message, LiveHeartMessage.class);
                    break;
                case 11:
                    data = mObjectMapper.readValue(message, LiveReconnectMessage.class);
                    break;
                case 13:
                case 55:
                    data = mObjectMapper.readValue(message, LiveSystemMessage.class);
                    break;
                case 139:
                    data = mObjectMapper.readValue(message, LiveTaskMenuMessage.class);
                    break;
                case 114:
                    data = mObjectMapper.readValue(message, LiveFacePictureMessage.class);
                    break;
                case 140:
                    data = mObjectMapper.readValue(message, LiveNobleUpdateMessage.class);
                    break;
                case 142:
                    data = mObjectMapper.readValue(message, LiveNoblePrivilegeDataMessage.class);
                    break;
                // Any type not listed above is tried as LiveCommonMessage. If that fails, the
                // frame is read again as a plain Map only so its type and content can be logged.
                // The original exception is then rethrown, so the caller still sees the failure.
                default:
                    try
                    {
                        data = mObjectMapper.readValue(message, LiveCommonMessage.class);
                    }
                    catch (Exception ex)
                    {
                        Map data1 = mObjectMapper.readValue(message, Map.class);
                        debug("parse msg failed at type=%d, content=%s", type.type, data1);
                        throw ex;
                    }
                    break;
            }

            // expand the avatar through its image template, where "$" stands for the image name
            if(data != null && !TextUtils.isEmpty(data.getUserAvatar())){
                // This runs after every case, so a gift or mic message gets its per-type expansion
                // and its sender avatar expansion. A missing key leaves the avatar unchanged; for
                // example, pattern "u/$_s" and avatar "42" give "u/42_s".
                String template = mImageTemplateMap.get(data.getUserAvatarTemplate());
                if(!TextUtils.isEmpty(template)){
                    data.setUserAvatar(template.replace("$", data.getUserAvatar()));
                }
            }
        }
        // The decoded object is returned with all template expansion already applied. The value is
        // null only when no type object was read.
        return data;
    }

    /**
     * For a bare type object or an outgoing message, only types 18, 1 and 12 count as not
     * ignorable (they wait in the queue while disconnected); every other type is ignorable. Any
     * other object is judged by the base class.
     */
    @Override
    protected boolean isIgnorableMessage(Object message) {
        // Starts out ignorable; a bare type object keeps that value unless its type is 18, 1 or
        // 12.
        boolean ret = true;
        if(message instanceof LiveMessageType){
            LiveMessageType type = (LiveMessageType)message;
            if(type.type == 18
                    || type.type == 1
                    || type.type == 12){
                ret = false;
            }
        }else if(message instanceof LiveMessageBase){
            // Messages are judged by their msgType field, and type objects by their type field.
            // The three exempt numbers are the same in both branches, so a change to one branch is
            // meant to be made to both.
            int type = ((LiveMessageBase)message).msgType;
            ret = type != 18 && type != 1 && type != 12;
        }else{
            // Objects that are neither type objects nor message bases are left to the base class's
            // rule.
            ret = super.isIgnorableMessage(message);
        }
        return ret;
    }

    /**
     * Builds a fresh heartbeat each time the base class asks for one. The user origin is read from
     * UserInfoProviderHelper at that moment, not stored by the handler.
     */
    @Override
    protected Object createHeartBeatMessage() {
        return LiveMessage.createHeartBeatMessage(UserInfoProviderHelper.getUserOrigin());
    }

    @Override
    public String getTag() {
        // A fixed tag for this handler, the same for every instance.
        return "live";
    }
}
