package qsbk.app.live.widget.game.crystal.result;

public class CrystalResultAdapter {
}
