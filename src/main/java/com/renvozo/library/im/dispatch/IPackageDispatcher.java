/*
 * Same single-method dispatch signature as IExtendDispatcher, declared as its own type.
 */
package com.renvozo.library.im.dispatch;

/**
 * 分发器
 */
public interface IPackageDispatcher<E> {

    boolean dispatchPackage(E p);

}
