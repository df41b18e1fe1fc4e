/*
 * Plain holder for one merchant's details, filled from a list row and turned into JSON by Gson for
 * the detail screen.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

import java.util.List;

public class MarketBean {

    public String marketDistance;
    public String marketId;
    public String marketName;
    public String marketImage;
    public String marketphone;
    public String marketaddress;
    public String marketEndTime;
    public String marketStartTime;

    /**
     * 无营业时间
     */
    public String noBusinessDay;
    public String marketScore;
    public List<String> marketBanner;
}
