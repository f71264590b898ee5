/*
 * Holds one message entry as a mutable bean: the full constructor and the setters fill it, the
 * getters read it back, and yes/no states are stored as int 0 or 1 rather than boolean.
 */
package com.renvozo.skin.doctor.data.db;

public class MessageItemBean {
    private String msgId;
    private long id;
    private long mineId;//医生User.getId()
    private int status;//0是消息列表的数据，1是列表对话item
    private String content;// 聊天内容
    private long time;//接收消息时间
    private int msgCloseStatus;//消息是否关闭(0:false,1:true)包括问诊是否关闭
    private int diagnosisStatus;//诊断临时存储字段（0:false 可诊断 ,1:true 不可诊断，被关闭）
    private int isShowSymptomStatusButton;//是否显示 立即处理 按钮 0 false 1 true
    private int count;//未读数量
    private String icon;//用户头像
    private String name;//用户姓名;
    /**
     * Not set by the full constructor, so it stays 0 until setIsMe is called.
     */
    private int isMe;//自定义差分字段

    public int getIsShowSymptomStatusButton() {
        return isShowSymptomStatusButton;
    }

    public void setIsShowSymptomStatusButton(int isShowSymptomStatusButton) {
        this.isShowSymptomStatusButton = isShowSymptomStatusButton;
    }

    /**
     * The parameter order differs from the field order: status is passed after count although the
     * field is declared after mineId, so positional arguments must follow this signature.
     */
    public MessageItemBean(String msgId, long id, long mineId, String content,
                           long time, int msgCloseStatus, int diagnosisStatus,
                           int isShowSymptomStatusButton, int count, int status,
                           String icon, String name) {
        this.msgId = msgId;
        this.id = id;
        this.mineId = mineId;
        this.content = content;
        this.time = time;
        this.msgCloseStatus = msgCloseStatus;
        this.diagnosisStatus = diagnosisStatus;
        this.isShowSymptomStatusButton = isShowSymptomStatusButton;
        this.count = count;
        this.status = status;
        this.icon = icon;
        this.name = name;
    }

    /**
     * Leaves numbers at 0 and strings null, so a fresh bean reads as status 0, not closed,
     * diagnosable and with the button hidden.
     */
    public MessageItemBean() {
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public int getMsgCloseStatus() {
        return msgCloseStatus;
    }

    public void setMsgCloseStatus(int msgCloseStatus) {
        this.msgCloseStatus = msgCloseStatus;
    }

    public int getDiagnosisStatus() {
        return diagnosisStatus;
    }

    public void setDiagnosisStatus(int diagnosisStatus) {
        this.diagnosisStatus = diagnosisStatus;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * status is left out of this string, although every other field, isMe included, is printed.
     */
    @Override
    public String toString() {
        return "MessageItemBean{" +
                "msgId='" + msgId + '\'' +
                ", id=" + id +
                ", mineId=" + mineId +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", msgCloseStatus=" + msgCloseStatus +
                ", diagnosisStatus=" + diagnosisStatus +
                ", isShowSymptomStatusButton=" + isShowSymptomStatusButton +
                ", count=" + count +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", isMe=" + isMe +
                '}';
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMineId() {
        return this.mineId;
    }

    public void setMineId(long mineId) {
        this.mineId = mineId;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
