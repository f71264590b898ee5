/*
 * Base for pushed notifications. The ids given at construction are final, while the resend,
 * online, no-push, handle-type and creation-time values are set afterwards through setters that
 * return this for chaining. WorkThreadClient routes instances to push listeners by serviceId and
 * commandId and logs body() as a one-line summary.
 */
package com.renvozo.library.im.event;

public abstract  class IMNotify {

    public final long msgId;
    public final int serviceId;//服务type
    public final int commandId;//命令type
    public final long receiverId;

    protected boolean is_resend;
    protected boolean is_online;
    protected boolean not_push;
    protected int handle_type;

    protected long createdAt;

    /**
     * createdAt is left out of this summary.
     */
    public String body() {
        return "msgId:" + msgId + ",serviceId:" + serviceId
                + ",commandId:" + commandId + ",receiverId:" + receiverId
                + ",is_resend:" + is_resend + ",is_online:" + is_online
                + ",not_push:" + not_push + ",handle_type:" + handle_type;
    }

    public long get_createdAt() {
        return createdAt;
    }

    public IMNotify set_createdAt(long createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public int get_handle_type() {
        return handle_type;
    }

    public IMNotify set_handle_type(int handle_type) {
        this.handle_type = handle_type;
        return this;
    }


    public IMNotify(long msgId, int serviceId, int commandId, long receiverId) {
        this.msgId = msgId;
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.receiverId = receiverId;
    }


    public IMNotify set_not_push(boolean not_push) {
        this.not_push = not_push;
        return this;
    }

    public boolean is_not_push() {
        return not_push;
    }


    public boolean is_resend() {
        return is_resend;
    }

    public IMNotify set_is_resend(boolean is_resend) {
        this.is_resend = is_resend;
        return this;
    }

    public boolean is_online() {
        return is_online;
    }

    public IMNotify set_is_online(boolean is_online) {
        this.is_online = is_online;
        return this;
    }


}
