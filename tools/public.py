#!/usr/bin/env python3
"""Writes res/values/ids.xml and res/values/public.xml, pinning every resource that res/ defines to
the id that the first commit's R.java gives it (aapt then builds resources whose ids match R)."""
import os, re, sys, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/telnovel/carlcare/R.java')
GENERATED = ('public.xml', 'ids.xml')

ids, kind = {}, None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x7f[0-9a-fA-F]{6});', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = m.group(2)

defined, view_ids = set(), set()
for folder in sorted(os.listdir(RES)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        if name.endswith('.xml'):
            view_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
        elif name not in GENERATED:
            for el in ET.parse(path).getroot().iter():
                name_attr = el.get('name')
                if not name_attr or ':' in name_attr:
                    continue
                tag = el.tag
                if tag in ('string-array', 'integer-array', 'array'):
                    defined.add(('array', name_attr))
                elif tag == 'item' and el.get('type'):
                    defined.add((el.get('type'), name_attr))
                elif tag in ('string', 'color', 'dimen', 'style', 'attr'):
                    defined.add((tag, name_attr))
defined.update(('id', v) for v in view_ids)

unknown = sorted(d for d in defined if d not in ids)
if unknown:
    sys.exit('not in R.java: ' + ', '.join('%s/%s' % d for d in unknown))

with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for v in sorted(view_ids):
        f.write('    <item type="id" name="%s"/>\n' % v)
    f.write('</resources>\n')
with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for d in sorted(defined, key=lambda d: ids[d]):
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (d[0], d[1], ids[d]))
    f.write('</resources>\n')
