package qsbk.app.live.presenter;

public class LivePresenter {
}
