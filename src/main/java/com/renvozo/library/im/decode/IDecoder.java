/*
 * Contract for decoding one IN value into one OUT value, such as ByteBuf into PackageEntity.
 */
package com.renvozo.library.im.decode;

public interface IDecoder<IN, OUT> {

    OUT decode(IN in);

}
