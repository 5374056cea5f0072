package qsbk.app.live.adapter;

public class FamilyGatherRecordAdapter {
}
