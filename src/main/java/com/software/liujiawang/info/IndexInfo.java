/*
 * Plain data holder for one index entry: topic name, id and link, image position and size, image
 * resource and zone id.
 */
package com.software.liujiawang.info;

public class IndexInfo {
    public String topicName="";
    public String topicId;
    public String topicUrl = "";
    public int checkIntent;
    public float x,y,w,h;//图片相关的宽高
    public int imageResource;   //图片在mipmap中的名称
    public String plateInfoId;//专区ID,品牌forrecord
}
