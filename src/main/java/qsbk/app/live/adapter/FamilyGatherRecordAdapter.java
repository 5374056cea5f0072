package qsbk.app.live.adapter;


public class FamilyGatherRecordAdapter {
    public boolean notifyDataSetChanged() {
        return false;
    }
}
