package qsbk.app.live.adapter;


public class MenuOptionAdapter {
    public boolean notifyDataSetChanged() {
        return false;
    }
}
