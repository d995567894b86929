# Fails the build when an id that aapt assigned (first file) differs from the committed R.java (second file).
import re, sys

def ids(path):
    found, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and kind != 'styleable':
            found[(kind, m.group(1))] = int(m.group(2), 0)
    return found

if __name__ == "__main__":
    generated, committed = ids(sys.argv[1]), ids(sys.argv[2])
    wrong = ['R.%s.%s is 0x%08x, committed 0x%08x' % (k[0], k[1], v, committed[k])
             for k, v in sorted(generated.items()) if k in committed and committed[k] != v]
    wrong += ['R.%s.%s is 0x%08x and not in the committed R.java' % (k[0], k[1], v)
              for k, v in sorted(generated.items()) if k not in committed]
    if wrong:
        sys.exit('\n'.join(wrong))
