#!/usr/bin/env python3
"""Copy a source tree, leaving out the files that the exclusion list names (paths relative to
the tree; '#' starts a comment; a trailing '/' names a whole folder). Entries of the optional
second list are taken in all the same (a developer's trial of files still excluded). Files that
did not change keep their time stamps.  usage: filter-sources.py SRC DST LIST [TRY_LIST]"""
import os, shutil, sys
src, dst, lst = sys.argv[1:4]


def entries(path):
    if not path or not os.path.isfile(path):
        return set()
    return {l.split('#', 1)[0].strip() for l in open(path, encoding='utf-8')} - {''}


names = entries(lst) - entries(sys.argv[4] if len(sys.argv) > 4 else '')
dirs = tuple(n for n in names if n.endswith('/'))
keep = set()
for dp, _, fs in os.walk(src):
    for f in fs:
        rel = os.path.relpath(os.path.join(dp, f), src)
        if rel in names or rel.startswith(dirs) or not f.endswith(('.java', '.kt')):
            continue
        keep.add(rel)
        s, d = os.path.join(src, rel), os.path.join(dst, rel)
        if not os.path.exists(d) or os.path.getmtime(d) != os.path.getmtime(s) or os.path.getsize(d) != os.path.getsize(s):
            os.makedirs(os.path.dirname(d), exist_ok=True)
            shutil.copy2(s, d)
for dp, _, fs in os.walk(dst):
    for f in fs:
        rel = os.path.relpath(os.path.join(dp, f), dst)
        if rel not in keep:
            os.remove(os.path.join(dp, f))
print(f'sources: {len(keep)} files, {len(names)} entries excluded')
