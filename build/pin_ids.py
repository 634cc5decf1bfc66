#!/usr/bin/env python3
# 把 R.java 里的资源 id 钉进 public.xml, 让 aapt 打包出的资源 id 与 R.java 一致.
# 用法: pin_ids.py <R.java> <res 目录> <输出 public.xml>
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res_dir, out = sys.argv[1:4]

# R.java: type -> {name: id}
ids, cur = {}, None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cur = ids.setdefault(m.group(1), {})
        continue
    m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-fA-F]+);', line)
    if m and cur is not None:
        cur[m.group(1)] = m.group(2)

FILE_TYPES = ('drawable', 'layout', 'anim', 'menu', 'color', 'xml', 'raw', 'mipmap')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'attr': 'attr', 'bool': 'bool', 'integer': 'integer'}

found = set()   # (type, name)
for d in sorted(os.listdir(res_dir)):
    path = os.path.join(res_dir, d)
    if not os.path.isdir(path):
        continue
    base = d.split('-')[0]
    for f in sorted(os.listdir(path)):
        p = os.path.join(path, f)
        if base in FILE_TYPES:
            found.add((base, f.split('.')[0]))
        if not f.endswith('.xml'):
            continue
        text = open(p, encoding='utf-8').read()
        for name in re.findall(r'@\+id/(\w+)', text):
            found.add(('id', name))
        if base != 'values':
            continue
        for el in ET.parse(p).getroot():
            name = el.get('name')
            if el.tag in VALUE_TAGS:
                found.add((VALUE_TAGS[el.tag], name))
            elif el.tag == 'item' and el.get('type'):
                found.add((el.get('type'), name))
            # attr 也写在 declare-styleable 里; enum 和 flag 的名字是 id
            for a in el.iter('attr'):
                if ':' not in a.get('name'):
                    found.add(('attr', a.get('name')))
                    found.update(('id', v.get('name')) for v in a if v.tag in ('enum', 'flag'))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for t, name in sorted(found):
    rid = ids.get(t, {}).get(name.replace('.', '_'))
    if rid is None:
        print('pin_ids: warning: %s/%s is not in R.java, left unpinned' % (t, name), file=sys.stderr)
        continue
    if t == 'id':
        lines.append('    <item type="id" name="%s"/>' % name)
    lines.append('    <public type="%s" name="%s" id="%s"/>' % (t, name, rid))
lines.append('</resources>')
os.makedirs(os.path.dirname(out) or '.', exist_ok=True)
with open(out, 'w', encoding='utf-8') as fh:
    fh.write('\n'.join(lines) + '\n')
