package com.oblalio.hischoolactivity.bean;

/**
 * Response whose result is a single activity row, not a list. The sample shows the fields that row
 * carries, such as personnelMax and participateStatus.
 */
public class HotEntity extends Message {


    /**
     * school : {"alias":"string","deleted":"string","id":"string","images":"string","mainHeading":"string","name":"string","nickname":"string","remark":"string"}
     * participateStatus : 0
     * participate : 0
     * address : 大宗门
     * affix : 大宗
     * endTime : 2016-10-25T02:48:54.860Z
     * images : string
     * longitude : 5454
     * latitude : 5565
     * personnelType : 2
     * personnelMax : 10
     * startTime : 2016-10-25T02:48:54.860Z
     * topic : 阿萨
     * type : 0
     * id : string
     * content : string
     * createDate : 2016-10-25T02:48:21.791Z
     */

    private ActivityListResultRows result;

    /**
     * Returns null when the response had no result.
     */
    public ActivityListResultRows getResult() {
        return result;
    }

    public void setResult(ActivityListResultRows result) {
        this.result = result;
    }
}
