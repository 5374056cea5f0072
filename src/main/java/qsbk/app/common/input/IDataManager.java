package qsbk.app.common.input;

import java.util.List;

import qsbk.app.model.common.input.HotGifBean;

/** The hot GIFs the comment input offers. */
public interface IDataManager {
    boolean isHotGifExist();

    List<HotGifBean> getGifs();

    void fetchGifData(IDataCallBack callBack);
}
