/*
 * Detects repeated message ids per command with a bounded window. Each commandId keys its own list
 * of the most recent ids, and isRtvDuplicate and isMsgDuplicate look up keys 3 and 2.
 */
package com.renvozo.library.im.client;

import android.util.SparseArray;

import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.utils.IMDoggy;

import java.util.LinkedList;

public class MsgIdClient extends IMClient {

    public static final int CAPACITY = 20;

    private MessagePushListener pushListener;

    /**
     * Each list holds at most CAPACITY ids in arrival order, oldest first.
     */
    private SparseArray<LinkedList> sparseArray = new SparseArray<>();

    public MsgIdClient() {

    }

    /**
     * The first id for a commandId creates its list and is never a duplicate. When a list already
     * holds 20 ids, a new id drops the oldest, so an id pushed out by 20 newer ones counts as new
     * again. A duplicate is neither re-added nor moved.
     */
    public boolean isDuplicate(int commandId, long msgId) {
        LinkedList linkedList = sparseArray.get(commandId);
        if (linkedList == null) {
            linkedList = new LinkedList();
            linkedList.add(msgId);
            sparseArray.put(commandId, linkedList);
            return false;
        } else {
            boolean isDup = linkedList.contains(msgId);
            if (isDup) {
                return true;
            } else {
                int size = linkedList.size();
                if (size >= CAPACITY) {
                    linkedList.removeFirst();
                }
                linkedList.add(msgId);
                return false;
            }
        }
    }

    public boolean isRtvDuplicate(long msgId) {
        boolean duplicate = isDuplicate(3, msgId);
        if (duplicate) {
            IMDoggy.log().d("rtv msg duplicate. msgId" + msgId);
        }
        return duplicate;
    }

    public boolean isMsgDuplicate(long msgId) {
        boolean duplicate = isDuplicate(2, msgId);
        if (duplicate) {
            IMDoggy.log().d("message msg duplicate. msgId" + msgId);
        }
        return false;
    }


    public void setPushListener(MessagePushListener pushListener) {
        this.pushListener = pushListener;
    }

    public MessagePushListener getPushListener() {
        return this.pushListener;
    }
}
