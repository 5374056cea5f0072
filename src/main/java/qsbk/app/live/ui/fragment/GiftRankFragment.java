package qsbk.app.live.ui.fragment;


public class GiftRankFragment {
    // TODO newInstance(int,<null>,boolean,int,<null>)

    // TODO newInstance(int,<null>,boolean,int,GiftRankData)
}
