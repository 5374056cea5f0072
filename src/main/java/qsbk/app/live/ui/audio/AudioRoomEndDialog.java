package qsbk.app.live.ui.audio;

public class AudioRoomEndDialog {
}
