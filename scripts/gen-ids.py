#!/usr/bin/env python3
"""aapt v1 cannot resolve '@id/x' before some file declared '@+id/x': declare every id used anywhere up front.
Also pins R.id to ViewIds.java: every ViewIds field becomes a public id with the same value.
usage: gen-ids.py OUT_RES_DIR VIEW_IDS_JAVA RES_DIR..."""
import re, sys, pathlib
out = pathlib.Path(sys.argv[1]); names = set(); declared = set()
USE = re.compile(r'"@\+?id/([A-Za-z0-9_.]+)"')
DECL = re.compile(r'<item[^>]*type="id"[^>]*name="([^"]+)"|<item[^>]*name="([^"]+)"[^>]*type="id"')
pinned = dict(re.findall(r'public static final int (\w+)\s*=\s*(\d+);', pathlib.Path(sys.argv[2]).read_text()))
for r in sys.argv[3:]:
    for f in pathlib.Path(r).rglob('*.xml'):
        s = f.read_text(encoding='utf-8', errors='replace')
        if f.parent.name.startswith('values'):
            for m in DECL.finditer(s): declared.add(m.group(1) or m.group(2))
        else:
            names.update(USE.findall(s))
names = (names | set(pinned)) - (declared - set(pinned))
(out / 'values').mkdir(parents=True, exist_ok=True)
(out / 'values' / 'aapt1_ids.xml').write_text('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    + ''.join(f'  <item type="id" name="{n}"/>\n' for n in sorted(names))
    + ''.join(f'  <public type="id" name="{n}" id="0x{int(v):08x}"/>\n' for n, v in sorted(pinned.items())) + '</resources>\n')
print(f"gen-ids: {len(names)} ids, {len(pinned)} pinned", file=sys.stderr)
