package com.beltario.moms.stwy.model;

import java.io.Serializable;

/**
 * <p>Description：物流记录跟踪</p>
 */
public class LogisticsInfo implements Serializable {

    /**
     * mRecordId  ListView条目排序
     * "CarryOrderTrackID":ID//运单运行轨迹ID
     * "CarryNo":CarryNo//运单号
     * "Status":状态
     * "TrackTime":运行时间
     * "Memo":运行节点描述
     * "isActiveUser": Y or N//轨迹节点是否是后台活跃用户
     * "TransGroupCode": 物流公司代码
     */
    public int mRecordId;

    /**
     * 运单运行轨迹ID
     */
    public String CarryOrderTrackID;

    /**
     * 运单号
     */
    public String CarryNo;

    /**
     * 运单状态
     */
    public String Status;
    /**
     * 运行时间
     */
    public String TrackTime;
    /**
     * 运行节点描述
     */
    public String Memo;

    /**
     * 后台活跃用户
     */
    public String activeUser;
    /**
     * 物流公司代码
     */
    public String TransGroupCode;

}
