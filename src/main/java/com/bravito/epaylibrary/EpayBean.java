/*
 * Holds the order data that EpayManager.pay turns into JSON with Gson before encrypting and
 * posting it to the payment server; every field is a String, and nothing here checks or converts
 * the values.
 */
package com.bravito.epaylibrary;

public class EpayBean {

    /**
     * Gson by default uses each field name as the JSON key, so renaming or removing any of these
     * fields changes the request the server receives.
     */
    private String jdsbh;
    /**
     * Kept as text, so the amount goes out exactly as the caller formats it.
     */
    private String orderAmt;
    private String jszh;
    private String sjhm;
    private String ylzz4;
    private String dsr;
    private String cljg;
    private String znj;
    private String wfjfs;
    private String wfxh;

    public String getWfxh() {
        return wfxh;
    }

    public void setWfxh(String wfxh) {
        this.wfxh = wfxh;
    }

    public String getJdsbh() {
        return jdsbh;
    }

    public void setJdsbh(String jdsbh) {
        this.jdsbh = jdsbh;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getJszh() {
        return jszh;
    }

    public void setJszh(String jszh) {
        this.jszh = jszh;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public String getYlzz4() {
        return ylzz4;
    }

    public void setYlzz4(String ylzz4) {
        this.ylzz4 = ylzz4;
    }

    public String getDsr() {
        return dsr;
    }

    public void setDsr(String dsr) {
        this.dsr = dsr;
    }

    public String getCljg() {
        return cljg;
    }

    public void setCljg(String cljg) {
        this.cljg = cljg;
    }

    public String getZnj() {
        return znj;
    }

    public void setZnj(String znj) {
        this.znj = znj;
    }

    public String getWfjfs() {
        return wfjfs;
    }

    public void setWfjfs(String wfjfs) {
        this.wfjfs = wfjfs;
    }
}
