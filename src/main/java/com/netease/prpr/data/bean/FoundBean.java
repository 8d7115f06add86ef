/*
 * Response for the discovery page: a banner plus lists of mixes, topics, mads and cuts.
 * buildBeanResetTypeInfo makes a reduced copy that shares three of those lists and carries fresh
 * adapter type info.
 */
package com.netease.prpr.data.bean;

import com.netease.prpr.data.AdapterInfo;

import java.util.List;

/**
 * @function 发现列表的bean
 */
public class FoundBean extends BaseBean {
    /**
     * Package-private unlike the other fields, and left out of toString.
     */
    FocusVideoBean banner;
    private List<MixMadBean> mixs;

    public FocusVideoBean getBanner() {
        return banner;
    }

    public void setBanner(FocusVideoBean banner) {
        this.banner = banner;
    }

    public List<MixMadBean> getMixs() {
        return mixs;
    }

    public void setMixs(List<MixMadBean> mixs) {
        this.mixs = mixs;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicsBean> topics) {
        this.topics = topics;
    }

    public List<MixMadBean> getMads() {
        return mads;
    }

    public void setMads(List<MixMadBean> mads) {
        this.mads = mads;
    }

    public List<CutsBean> getCuts() {
        return cuts;
    }

    public void setCuts(List<CutsBean> cuts) {
        this.cuts = cuts;
    }

    private List<TopicsBean> topics;
    private List<MixMadBean> mads;
    private List<CutsBean> cuts;

    @Override
    public String toString() {
        return "FoundBean{" +
                "mixs=" + mixs +
                ", topics=" + topics +
                ", mads=" + mads +
                ", cuts=" + cuts +
                '}';
    }

    /**
     * @return 创建重置了实体类信息的bean
     */
    public FoundBean buildBeanResetTypeInfo() {
        // The copy takes only cuts, mads and topics, so its banner and mixs stay null. The lists
        // are shared by reference, so changing one affects both beans.
        FoundBean bean = new FoundBean();
        bean.setCuts(getCuts());//设置各部分数据
        bean.setMads(getMads());
        bean.setTopics(getTopics());
        // A new AdapterInfo replaces whatever type info the copy's constructor gave it.
        AdapterInfo adapterInfo = new AdapterInfo();//创建adapterInfo
        bean.setAdapterInfo(adapterInfo);//保存adapterInfo
        return bean;
    }


}
