package qsbk.app.live.model;


public class LiveGiftBase {
}
