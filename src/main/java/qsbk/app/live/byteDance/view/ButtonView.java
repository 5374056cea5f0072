package qsbk.app.live.byteDance.view;

public class ButtonView {
}
