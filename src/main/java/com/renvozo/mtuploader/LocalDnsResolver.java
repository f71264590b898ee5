/*
 * Resolves a hostname for the Qiniu DNS library through the platform resolver. It turns each
 * address returned by InetAddress into a Record for the library.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.util.Logger;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

import java.io.IOException;
import java.net.InetAddress;

public class LocalDnsResolver implements IResolver {

    @Override
    public Record[] resolve(Domain domain, NetworkInfo networkInfo) throws IOException {
        String hostname = domain.domain;
        Logger.d("LocalDnsResolver", "resolve hostname: " + hostname);
        // An unknown host makes this throw UnknownHostException, an IOException, which propagates
        // to the caller of resolve.
        InetAddress[] remoteAddress = InetAddress.getAllByName(hostname);
        if (remoteAddress != null && remoteAddress.length > 0) {
            Record[] records = new Record[remoteAddress.length];
            for (int i = 0; i < remoteAddress.length; i++) {
                // Every address is tagged TYPE_A, IPv6 ones included, and the two trailing record
                // fields are passed as 0.
                records[i] = new Record(remoteAddress[i].getHostAddress(), Record.TYPE_A, 0, 0);
            }

            return records;
        }
        // An empty array, not null, is returned when no address was found.
        return new Record[0];
    }
}
