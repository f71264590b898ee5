package com.renvozo.libmtsns.Tencent.model;

/**
 * @Desc QQ 空间相册模型类（可将 Json 转化为 TencentAlbumInfo）
 * 1,albumid    String  相册ID
 */
public class TencentAlbumInfo {
    /**
     * Each ITEM_ constant is the JSON key for the field declared after it. jsonString keeps the
     * raw response, so keys not mapped here stay available.
     */
    public static final String ITEM_ALBUMID = "albumid";
    public String albumid; // 相册ID
    public static final String ITEM_CLASSID = "classid";
    public int classid;//相册分类id. 1, 自拍2, 生活3, 游戏4, 其他以及上传的照片5, 应用头像 (返回的分类都 是5)7, 应用照片 (返回的分类都是 7)
    public static final String ITEM_DESC = "desc";
    public String desc;//相册描述
    public static final String ITEM_NAME = "name";
    public String name;//相册名称
    public static final String ITEM_CREATETIME = "createtime";
    public String createtime;//相册创建时间
    public static final String ITEM_PRIV = "priv";
    public int priv;//相册权限：1，私有；2，防问需要密码；3，好友可访问；4，公开。
    public static final String ITEM_PICNUM = "picnum";
    public int picnum; //相册照片数
    public static final String ITEM_COVERURL = "coverurl";
    public String coverurl; //封面照片url

    /** 原始json数据 */
    public String jsonString;
}
