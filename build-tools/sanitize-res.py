#!/usr/bin/env python3
"""Rewrite an AAR's res/ in place into what aapt 1 accepts:
<macro> (aapt2 only) inlined, <id name=".."/> -> <item type="id">, no format on android: attrs,
percent dimens -> fraction-typed items.  usage: sanitize-res.py RES_DIR..."""
import os, re, sys
for res in sys.argv[1:]:
    files = [os.path.join(dp, f) for dp, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    macros = {}
    for f in files:
        if os.sep + 'values' in f:
            for name, val in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
                macros[name] = val.strip()
    def resolve(v, depth=0):
        m = re.fullmatch(r'@macro/(\w+)', v)
        return resolve(macros[m.group(1)], depth + 1) if m and depth < 10 else v
    for f in files:
        s = open(f, encoding='utf-8').read(); o = s
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'@macro/(\w+)', lambda m: resolve('@macro/' + m.group(1)), s)
        s = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', s)
        s = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', s)
        s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)
