package com.beltario.moms.stwy.model;

/**
 * <p>Description：UserHeadInfo 实体</p>
 */

public class UserHeadInfo {

    /**
     * 头像文件ID
     */
    public String FileSrcID;
    /**
     * 图片文件位置
     */
    public String File;


}
