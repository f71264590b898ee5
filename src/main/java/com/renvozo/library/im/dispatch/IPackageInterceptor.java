package com.renvozo.library.im.dispatch;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.List;

/**
 * 分发拦截器
 */
public interface IPackageInterceptor<E> {


    /**
     * 获取待发送的包
     */
    List<PackageEntity> getPendingPackages(int maxSize);

    /**
     * 接收到消息的拦截处理
     */
    boolean onDispatchIntercept(E p);

    /**
     * 发送前的拦截处理
     */
    boolean onSendIntercept(E p);


}
