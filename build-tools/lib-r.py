#!/usr/bin/env python3
"""Write one small R.java per library package: only the symbols listed in that AAR's R.txt,
with the ids aapt gave the app (its R.txt from --output-text-symbols).
usage: lib-r.py APP_R_TXT AARS_DIR OUT_DIR"""
import os, re, sys
app_r, aars, out = sys.argv[1:4]
ids = {}                                   # (type, name) -> (javatype, value)
for line in open(app_r):
    jt, t, name, val = line.rstrip('\n').split(' ', 3)
    ids[(t, name)] = (jt, val)
done = set()
for d in sorted(os.listdir(aars)):
    rtxt = os.path.join(aars, d, 'R.txt'); man = os.path.join(aars, d, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.getsize(rtxt) and os.path.isfile(man)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
    if pkg in done:
        continue
    done.add(pkg)
    by_type = {}
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) < 3:
            continue
        t, name = parts[1], parts[2].strip()
        if (t, name) in ids:
            by_type.setdefault(t, {})[name] = ids[(t, name)]
    path = os.path.join(out, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n')
        for t in sorted(by_type):
            f.write(f'  public static final class {t} {{\n')
            for name, (jt, val) in sorted(by_type[t].items()):
                f.write(f'    public static final {jt} {name} = {val};\n' if jt == 'int'
                        else f'    public static final int[] {name} = {val};\n')
            f.write('  }\n')
        f.write('}\n')
print(f'lib-r: R for {len(done)} library packages')
