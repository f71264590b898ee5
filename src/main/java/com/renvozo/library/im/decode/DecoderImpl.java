/*
 * Parses one received frame from a Netty ByteBuf into a PackageEntity. It reads, in order, an
 * 8-byte system header, an optional 33-byte trace header, a 20-byte business header and then the
 * body. The system header is decoded first because its header and package lengths decide whether
 * the trace header is read and how long the body is.
 */
package com.renvozo.library.im.decode;

import com.renvozo.library.im.protobuf.base.DataBuffer;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;
import com.renvozo.library.im.protobuf.header.TraceHeaderEntity;

import io.netty.buffer.ByteBuf;

public class DecoderImpl implements IDecoder<ByteBuf, PackageEntity> {
    @Override
    public PackageEntity decode(ByteBuf buffer) {

        PackageEntity packageEntity = new PackageEntity();
        DataBuffer dataBuffer = new DataBuffer();
        dataBuffer.setOrignalBuffer(buffer);

        //sys header
        DataBuffer sys = dataBuffer.readDataBuffer(8);
        SystemEntity systemEntity = new SystemEntity();
        systemEntity.decode(sys);
        packageEntity.setSystemEntity(systemEntity);

        //header trace
        if (systemEntity.getHeader_len() == 61) {
            // Only a header length of 61 means a trace header follows. 61 equals 8 + 33 + 20, the
            // three header reads together.
            DataBuffer trace = dataBuffer.readDataBuffer(33);
            TraceHeaderEntity traceHeaderEntity = new TraceHeaderEntity();
            traceHeaderEntity.decode(trace);
            packageEntity.setTraceHeaderEntity(traceHeaderEntity);
        }

        //biz header
        DataBuffer biz = dataBuffer.readDataBuffer(20);
        BizHeaderEntity bizHeaderEntity = new BizHeaderEntity();
        bizHeaderEntity.decode(biz);
        packageEntity.setBizHeaderEntity(bizHeaderEntity);

        //body
        int bodyLen = systemEntity.getPackage_len() - systemEntity.getHeader_len();
        // The body length is package length minus header length; for example, package_len 100 with
        // header_len 61 gives 39 bytes. A negative result, or one larger than the bytes still
        // readable in the ByteBuf, throws before any body is read.
        if (bodyLen < 0 || bodyLen > buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("invalid body length: " + bodyLen
                    + ", readable: " + buffer.readableBytes());
        }
        byte[] body = dataBuffer.readBytes(bodyLen);
        packageEntity.setBody(body);

        return packageEntity;
    }
}
