/*
 * Records one step snapshot: two time strings, a mac string and three long counters, each exposed
 * through plain getters and setters with nothing derived.
 */
package cn.com.cylalix.bleswiping.ui.entity;

public class StepEntity {
    private String updateTime;
    private String saveTime;
    private String mac;
    /**
     * The counters are long and default to 0; the setters take any value, including negative ones,
     * without checking.
     */
    private long step;
    private long dis;
    private long cal;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }

    public long getDis() {
        return dis;
    }

    public void setDis(long dis) {
        this.dis = dis;
    }

    public long getCal() {
        return cal;
    }

    public void setCal(long cal) {
        this.cal = cal;
    }
}
