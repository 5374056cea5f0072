/*
 * Message exchanged during an anchor PK: one constructor builds an outgoing request from a status
 * and both sides' ids, sources and rooms, and the getters turn a received payload back into
 * status, timing and two PkAnchor views. isInitiator compares the initiator with the current user,
 * and the anchor sequence is stored in the payload, so increaseAnchorSeq changes what later
 * getAnchorSeq calls return.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.live.presenter.mic.PkPresenter;

public class LivePkMessage extends LiveMessage implements Serializable{

        @JsonProperty("m")
        @SerializedName("m")
        public LivePkMessageContent content;

        public LivePkMessage() {
        }

        /**
         * The message type goes to the parent constructor as given, while pkStatus goes into the
         * payload; the round id is read from PkPresenter.sPkRoundId at construction, so it
         * reflects whichever round is current at that moment.
         */
        public LivePkMessage(int type, int pkStatus, long founderSourceId,long founderSource, long roomId, long receiverSoruceId, long receiverSource, long receiverRoom){
            super(UserInfoProviderHelper.getUserId(), type);
            this.content = new LivePkMessageContent();
            this.content.pkStatus = pkStatus;
            this.content.initiatorSourceId = founderSourceId;
            this.content.initiatorSource = founderSource;
            this.content.roomId = roomId;
            this.content.receiverSourceId = receiverSoruceId;
            this.content.receiverSource = receiverSource;
            this.content.receiverRoom = receiverRoom;
            this.content.round_id = PkPresenter.sPkRoundId;
        }

        @Override
        public LivePkMessageContent getLiveMessageContent() {
            return content;
        }

        public String getChannel(){
            return content != null ? content.channel : null;
        }

        public int getPkStatus(){
            return content != null ? content.pkStatus : 0;
        }

        // 发起方需 id 与来源同时匹配当前用户
        public boolean isInitiator(){
            // Returns false when there is no payload; the current user's id and origin are read
            // again on every call.
            return content != null && content.initiatorSourceId == UserInfoProviderHelper.getUserId()&& content.initiatorSource == UserInfoProviderHelper.getUserOrigin();
        }

        /**
         * Always returns a new PkAnchor; when there is no payload, its fields stay at their
         * defaults.
         */
        public PkAnchor getInitiator() {
            PkAnchor initiator = new PkAnchor();
            if (this.content != null) {
                initiator.anchorSource = content.initiatorSource;
                initiator.anchorId = content.initiatorSourceId;
                initiator.name = content.initiatorName;
                initiator.avatar = content.initiatorAvatar;
                initiator.roomId = content.roomId;
                initiator.micId = content.initiatorMicId;
            }
            return initiator;
        }

        /**
         * Fills the source, id, room and mic from the receiver fields of the payload.
         */
        public PkAnchor getReceiver() {
            PkAnchor receiver = new PkAnchor();
            if (this.content != null) {
                receiver.anchorSource = content.receiverSource;
                receiver.anchorId = content.receiverSourceId;


                receiver.roomId = content.receiverRoom;
                receiver.micId = content.receiverMicId;
            }
            return receiver;
        }

        public long getRoundId() {
            return this.content != null ? this.content.round_id : 0;
        }

        public int getPkLeftTime(){
            return this.content != null ? this.content.pkLeftTime : 0;
        }

        /**
         * Defaults to 1, not 0, when there is no payload; increaseAnchorSeq then does nothing, so
         * the value stays at 1.
         */
        public int getAnchorSeq(){
            return this.content != null ? this.content.index : 1;
        }

        public void increaseAnchorSeq(){
            if(this.content != null){
                this.content.index++;
            }
        }

        @Override
        public String toString() {
            return "LivePkMessage{" +
                    "content=" + content +
                    '}';
        }
    }
