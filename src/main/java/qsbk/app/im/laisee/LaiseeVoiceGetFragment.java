package qsbk.app.im.laisee;

import qsbk.app.model.me.LaiseeVoice;

/** A voice red packet: it is grabbed by saying its words in the conversation it came in. */
public class LaiseeVoiceGetFragment extends LaiseeGetFragment {
    private static final String ARG_CONVERSATION_ID = "conversationId";

    public static LaiseeVoiceGetFragment newInstance(LaiseeVoice laisee, String conversationId) {
        LaiseeVoiceGetFragment fragment = withLaisee(new LaiseeVoiceGetFragment(), laisee);
        fragment.requireArguments().putString(ARG_CONVERSATION_ID, conversationId);
        return fragment;
    }

    @Override
    protected CharSequence getStateText() {
        return "说出口令领红包：" + ((LaiseeVoice) mLaisee).voiceText;
    }
}
