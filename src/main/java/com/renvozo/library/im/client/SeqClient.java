/*
 * Tracks requests that await a reply, keyed by sequence number, and issues the sequence numbers
 * themselves. push registers a request with its send time, and callbackSeqNum records the socket's
 * send result. pop removes a request when its reply arrives, while checkTimeout and killAll end
 * requests that never got one. The map is guarded by one lock, and responses go to the work thread
 * or listener after the lock is released. Each push asks the work thread for a time tick, and
 * notifyCheckTimeout keeps asking while entries remain, which keeps the timeout checks running.
 */
package com.renvozo.library.im.client;

import android.util.SparseArray;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResp;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.utils.DeviceUtils;
import com.renvozo.library.im.utils.IMDoggy;

import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class SeqClient extends IMClient {

    /**
     * Shared by every instance in the process. Updates are serialized by appMake(), so
     * concurrent calls to make() return distinct numbers.
     */
    private static volatile short seqNo = 1;

    private ReentrantLock lock = new ReentrantLock();

    private SparseArray<IMReq> sparseArray = new SparseArray<>();

    private int loginSeqNum;

    private WorkThreadClient workThread;

    public SeqClient() {
        workThread = IM.getInstance().getWorkThreadClient();
    }


    /**
     * Returns null if the number is not pending, for example after a timeout or killAll. Because
     * the entry is removed, a duplicate reply later finds nothing.
     */
    public IMReq pop(int seqNum) {
        IMReq imReq = null;
        lock.lock();
        try {
            imReq = sparseArray.get(seqNum);
            sparseArray.remove(seqNum);
        } finally {
            lock.unlock();
        }
        return imReq;
    }

    /**
     * Requests without a response listener are never stored, so this class gives them no
     * send-result callback, timeout or kill notice.
     */
    public void push(int seqNum, IMReq request) {
        IMResponseListener listener = request.getResponseListener();
        if (listener == null) {
            return;
        }
        // The send time is set before the entry becomes visible, so checkTimeout measures from
        // this push.
        request.setSendAt(System.currentTimeMillis());
        lock.lock();
        try {
            sparseArray.append(seqNum, request);
        } finally {
            lock.unlock();
        }
        workThread.notifyTimeTick();
    }

    public void callbackSeqNum(boolean success, int seqNum, String errorMessage) {
        if (errorMessage == null) {
            errorMessage = "";
        }
        IMResp imResp = null;
        lock.lock();
        try {
            IMReq imReq = sparseArray.get(seqNum);
            if (imReq == null) {
                return;
            }
            // The send state becomes 2 on success and 1 on failure. A sent request that still waits
            // for its response stays here until it is answered or checkTimeout reports it.
            imReq.setSendState(success ? 2 : 1);
            // A failure answers with code 10 and the error text. A success answers with code 0
            // only when no response ack is needed. In both cases the entry is removed here, so a
            // later pop returns null.
            if (!success) {
                imResp = imReq.newIMResp(10, errorMessage);
            } else if (!imReq.isNeedResponseAck()) {
                imResp = imReq.newIMResp(success ? 0 : 10, errorMessage);
            }
            if (imResp != null) {
                sparseArray.remove(seqNum);
            }
        } finally {
            lock.unlock();
        }
        if (imResp != null) {
            workThread.notifyIMResponse(imResp);
        }
    }


    public void notifyCheckTimeout() {
        checkTimeout();
        if (sparseArray.size() > 0) {
            workThread.notifyTimeTick();
        }
    }

    public int getLoginSeqNum() {
        return loginSeqNum;
    }

    public void setLoginSeqNum(int seqNum) {
        this.loginSeqNum = seqNum;
    }

    /**
     * 处理超时
     */
    private void checkTimeout() {
        LinkedList<IMReq> timeoutList = new LinkedList<>();
        long now = System.currentTimeMillis();
        lock.lock();
        try {
            int size = sparseArray.size();
            if (size == 0) {
                return;
            }
            // Walks from the end so that deleting the current key does not shift the keys still to
            // visit. A request is late when the elapsed time strictly exceeds its timeout: sent at
            // 1000 with timeout 5000, it is kept at 6000 and removed at 6001.
            for (int i = size - 1; i >= 0; i--) {
                int seqNum = sparseArray.keyAt(i);
                IMReq request = sparseArray.get(seqNum);
                boolean timeout = request != null && (now - request.getSendAt()) > request.getTimeout();
                if (timeout) {
                    sparseArray.delete(seqNum);
                    timeoutList.add(request);
                }
            }
        } finally {
            lock.unlock();
        }

        // Timed-out requests are ordered by IMReq's own comparison. Their listeners are then
        // called one by one on the calling thread, with code 9.
        if (timeoutList.size() > 1) {
            Collections.sort(timeoutList);
        }

        for (IMReq request : timeoutList) {
            IMResp response = request.newIMResp(9, "timeout");
            IMResponseListener listener = request.getResponseListener();
            if (listener != null) {
                listener.onResponse(false, request, response);
            }
        }
    }

    public static short make() {
        if (DeviceUtils.isMainProcess(IM.getInstance().getContext())) {
            return appMake();
        } else {
            return coreMake();
        }
    }

    /**
     * Returns 1 up to 0x7FFD and then wraps. After returning 0x7FFD the counter holds 0x7FFE, so
     * the next call resets it and returns 1. Zero and negative values are never returned.
     */
    private static synchronized short appMake() {
        if (seqNo == 0x7FFE) {
            seqNo = 1;
        }
        return seqNo++;
    }

    private static short coreMake() {
        // Negating keeps numbers from a non-main process in the range -1 to -0x7FFD, so they
        // cannot match the positive numbers issued in the main process.
        return (short) (0 - appMake());
    }

    public void killAll() {
        if (sparseArray.size() == 0) {
            return;
        }
        IMDoggy.log().d("seqClient killAll.");
        LinkedList<IMReq> list = new LinkedList<>();
        lock.lock();
        try {
            for (int i = 0, size = sparseArray.size(); i < size; i++) {
                int seqNum = sparseArray.keyAt(i);
                list.add(sparseArray.get(seqNum));
            }
            sparseArray.clear();
        } finally {
            lock.unlock();
        }

        // Every pending request is reported to the work thread with code 10 after the map is
        // emptied, so none of them can also time out later.
        workThread.notifyIMRequestError(10, list);
    }
}
