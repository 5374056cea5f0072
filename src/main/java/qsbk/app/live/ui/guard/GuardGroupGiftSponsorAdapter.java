package qsbk.app.live.ui.guard;

public class GuardGroupGiftSponsorAdapter {
}
