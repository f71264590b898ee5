/*
 * A plain holder filled by JSON parsing. It has no setters, so its values come only from the
 * parsed reply, and a field the reply leaves out stays null or 0.
 */
package com.renvozo.mtuploader.bean;

import java.util.List;

/**
 * One token of the token server's reply (a JSON array of these): the providers to try in order
 * and the entry of each; {@code ttl} is its lifetime in seconds.
 */
public class MtTokenBean {

    private List<String> order;
    private MtTokenItem qiniu;
    private MtTokenItem mtyun;
    private long ttl;

    public List<String> getOrder() {
        return order;
    }

    public MtTokenItem getQiniu() {
        return qiniu;
    }

    public MtTokenItem getMtyun() {
        return mtyun;
    }

    public long getTtl() {
        return ttl;
    }

    @Override
    public String toString() {
        // Prints each provider entry through that entry's own toString, which leaves the upload
        // token out.
        return "MtTokenBean{order=" + order + ", qiniu=" + qiniu + ", mtyun=" + mtyun + ", ttl=" + ttl + "}";
    }
}
