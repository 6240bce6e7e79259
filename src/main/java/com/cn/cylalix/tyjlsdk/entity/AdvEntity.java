/*
 * Holds five plain strings: three picture sizes (big, middle, small), a link and a name. Each is
 * read and written through its own getter and setter, with no checks and no default but null.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class AdvEntity {

    /**
     * Each size is a separate field, so a caller that wants a fallback size must pick it itself.
     */
    private String bigPic;
    private String middlePic;
    private String smallPic;
    private String link;
    private String name;

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public String getMiddlePic() {
        return middlePic;
    }

    public void setMiddlePic(String middlePic) {
        this.middlePic = middlePic;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
