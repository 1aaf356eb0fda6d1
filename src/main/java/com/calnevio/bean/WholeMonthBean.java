package com.calnevio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One monthly package from the server. Serializable so it can travel in an intent to
 * Activity_WholeMonth. beanList starts empty rather than null, so a package without songs can be
 * walked like any other.
 */
public class WholeMonthBean implements Serializable {
    private String monthId;
    private String monthName;
    private String description;
    private String imageUrl;
    private String price;
    private ArrayList<MusicBean> beanList = new ArrayList<MusicBean>();

    public String getMonthId() {
        return monthId;
    }
    public void setMonthId(String monthId) {
        this.monthId = monthId;
    }
    public String getMonthName() {
        return monthName;
    }
    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public ArrayList<MusicBean> getBeanList() {
        return beanList;
    }
    public void setBeanList(ArrayList<MusicBean> beanList) {
        this.beanList = beanList;
    }

    @Override
    public String toString() {
        return "WholeMonthBean [monthId=" + monthId + ", monthName=" + monthName + ", description=" + description
                + ", imageUrl=" + imageUrl + ", price=" + price + ", songs=" + beanList.size() + "]";
    }
}
