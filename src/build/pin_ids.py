# Writes src/main/res/values/public.xml (every resource defined under src/main/res pinned to the id that the
# committed R.java gives it) and src/main/res/values/ids.xml (every @+id used in a resource file declared).
# Run it after adding or removing a resource: python3 src/build/pin_ids.py
import os, re, sys, xml.etree.ElementTree as ET

base = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'main')
res = os.path.join(base, 'res')
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from check_ids import ids
committed = ids(os.path.join(base, 'java/com/lanbedor/logistics/goods/R.java'))
generated = ('public.xml', 'ids.xml')
values_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'string-array': 'array',
               'integer-array': 'array', 'array': 'array', 'attr': 'attr', 'bool': 'bool', 'integer': 'integer'}
defined, new_ids = set(), set()
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
        if name.endswith('.xml') and name not in generated:
            text = open(path, encoding='utf-8').read()
            new_ids.update(re.findall(r'@\+id/(\w+)', text))
            if kind == 'values':
                for element in ET.fromstring(text).iter():
                    if element.tag == 'item' and element.get('type'):
                        defined.add((element.get('type'), element.get('name')))
                    elif element.tag in values_tags and element.get('name') and \
                            (element.tag != 'attr' or element.get('format') or len(element)):
                        defined.add((values_tags[element.tag], element.get('name').replace('.', '_')))
defined |= {('id', name) for name in new_ids}
missing = sorted('%s/%s' % k for k in defined if k not in committed)
if missing:
    sys.exit('not in the committed R.java: ' + ', '.join(missing))
names = {}
for folder in os.listdir(res):
    if folder.startswith('values'):
        for name in os.listdir(os.path.join(res, folder)):
            if name.endswith('.xml') and name not in generated:
                for element in ET.parse(os.path.join(res, folder, name)).iter():
                    if element.get('name'):
                        names[element.get('name').replace('.', '_')] = element.get('name')
with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by src/build/pin_ids.py -->\n<resources>\n')
    for kind, name in sorted(defined):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, names.get(name, name) if kind in ('style',) else name,
                                                                     committed[(kind, name)]))
    out.write('</resources>\n')
with open(os.path.join(res, 'values', 'ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by src/build/pin_ids.py -->\n<resources>\n')
    for name in sorted(new_ids):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
