package qsbk.app.me.profile.model;

/**
 * Visitor counts of the signed-in user's page: total, today and new since the last look.
 */
public class UserVisit {
    private int totalVis;
    private int todayVis;
    private int newVis;

    public Integer getTotalVis() {
        return totalVis;
    }

    public void setTotalVis(int totalVis) {
        this.totalVis = totalVis;
    }

    public Integer getTodayVis() {
        return todayVis;
    }

    public void setTodayVis(int todayVis) {
        this.todayVis = todayVis;
    }

    public int getNewVis() {
        return newVis;
    }

    public void setNewVis(int newVis) {
        this.newVis = newVis;
    }
}
