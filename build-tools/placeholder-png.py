#!/usr/bin/env python3
"""Write a small solid PNG (a plain placeholder for missing art).
usage: placeholder-png.py OUT.png RRGGBB [WIDTH [HEIGHT]]"""
import struct, sys, zlib
out, colour = sys.argv[1], sys.argv[2]
w = int(sys.argv[3]) if len(sys.argv) > 3 else 48
h = int(sys.argv[4]) if len(sys.argv) > 4 else w
rgb = bytes.fromhex(colour)
raw = b''.join(b'\0' + rgb * w for _ in range(h))
def chunk(t, d):
    return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) \
    + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
open(out, 'wb').write(png)
