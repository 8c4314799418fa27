#!/usr/bin/env python3
"""Make AAR res/ folders linkable by Debian's aapt2 10 against API-29 framework-res.

usage: prep_res.py FRAMEWORK_DUMP OUT_DIR NAME=RES_DIR [NAME=RES_DIR ...]

 * expands <macro> resources (aapt2 10 does not know the 'macro' type; material 1.9.0+ uses it):
   every @macro/NAME reference is replaced by the macro's body, the <macro> elements are dropped;
 * drops resource folders qualified for API > 29 (values-v31, drawable-v33, ...): they may reference
   framework resources (e.g. @android:color/system_neutral1_10) that API-29 framework-res lacks;
 * android: attributes that are not public in the API-29 framework (e.g. android:lStar from
   androidx.core >= 1.7): <attr name="android:X"/> in a declare-styleable becomes a stub attr
   'android_X' (same R.styleable field name, so library code still links); <item name="android:X">
   in styles and android:X="..." attributes in XML files are dropped.
Each NAME's processed copy goes to OUT_DIR/NAME/res. A report of what was dropped goes to stdout.
"""
import os, re, shutil, sys

def load_public(dump):
    pub = {}
    for m in re.finditer(r'resource 0x[0-9a-f]+ (\w+)/(\S+) PUBLIC', open(dump).read()):
        pub.setdefault(m.group(1), set()).add(m.group(2))
    return pub

MACRO_RE = re.compile(r'\s*<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)

def main():
    dump, out = sys.argv[1], sys.argv[2]
    libs = [a.split('=', 1) for a in sys.argv[3:]]
    pub = load_public(dump)
    attrs = pub.get('attr', set())
    # 1. collect macros from every library's values*/ files
    macros = {}
    for name, res in libs:
        for d in os.listdir(res):
            if d.startswith('values'):
                for f in os.listdir(os.path.join(res, d)):
                    if f.endswith('.xml'):
                        for m in MACRO_RE.finditer(open(os.path.join(res, d, f), encoding='utf-8').read()):
                            macros[m.group(1)] = m.group(2).strip()
    def expand(v, depth=0):
        return re.sub(r'@macro/([A-Za-z0-9_.]+)',
                      lambda m: expand(macros[m.group(1)], depth + 1) if depth < 10 and m.group(1) in macros else m.group(0), v)
    macros = {k: expand(v) for k, v in macros.items()}
    dropped = {}
    skipped_dirs = {}
    MAX_API = int(os.environ.get('PREP_RES_MAX_API', '29'))
    def too_new(d):
        m = re.search(r'-v(\d+)(?:-|$)', d)
        return m is not None and int(m.group(1)) > MAX_API
    def unknown(a):
        return a not in attrs
    renamed = {}
    for name, res in libs:
        stubs = set()
        dst = os.path.join(out, name, 'res')
        if os.path.exists(dst):
            shutil.rmtree(dst)
        for root, dirs, files in os.walk(res):
            rel = os.path.relpath(root, res)
            if rel != '.' and too_new(rel.split(os.sep)[0]):
                skipped_dirs.setdefault(name, []).append(rel); continue
            os.makedirs(os.path.join(dst, rel), exist_ok=True)
            for f in files:
                src, tgt = os.path.join(root, f), os.path.join(dst, rel, f)
                if not f.endswith('.xml'):
                    shutil.copyfile(src, tgt); continue
                t = open(src, encoding='utf-8').read()
                if '<macro' in t:
                    t = MACRO_RE.sub('', t)
                if '@macro/' in t:
                    t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
                def drop(a, whole):
                    if unknown(a):
                        dropped.setdefault(a, set()).add(name); return ''
                    return whole
                # <attr name="android:X"/> inside declare-styleable: library code reads the index field
                # R.styleable.<Styleable>_android_X (e.g. ColorStateListItem_android_lStar in androidx.core), so
                # the entry must stay: point it at a stub attr 'android_X' of our own, which gives the same
                # field name, a valid index, and a value that is never set (hasValue() is false).
                def stub(m):
                    a = m.group(1)
                    if not unknown(a):
                        return m.group(0)
                    stubs.add(a); renamed.setdefault(a, set()).add(name)
                    return m.group(0).replace('android:' + a, 'android_' + a)
                t = re.sub(r'\s*<attr\s+name="android:([A-Za-z0-9_]+)"\s*/>', stub, t)
                t = re.sub(r'\s*<attr\s+name="android:([A-Za-z0-9_]+)"\s*>\s*</attr>', stub, t)
                # <item name="android:X">...</item> in styles/themes
                t = re.sub(r'\s*<item\s+name="android:([A-Za-z0-9_]+)"\s*>.*?</item>', lambda m: drop(m.group(1), m.group(0)), t, flags=re.S)
                t = re.sub(r'\s*<item\s+name="android:([A-Za-z0-9_]+)"\s*/>', lambda m: drop(m.group(1), m.group(0)), t)
                # android:X="..." XML attributes (colors, drawables, layouts, ...)
                if not rel.startswith('values'):
                    t = re.sub(r'\s+android:([A-Za-z0-9_]+)\s*=\s*"[^"]*"', lambda m: drop(m.group(1), m.group(0)), t)
                open(tgt, 'w', encoding='utf-8').write(t)
        if stubs:
            os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
            with open(os.path.join(dst, 'values', 'prep_res_stub_attrs.xml'), 'w', encoding='utf-8') as fh:
                fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
                for a in sorted(stubs):
                    fh.write(f'  <attr name="android_{a}" format="float|integer|reference|color|dimension|boolean|string|fraction"/>\n')
                fh.write('</resources>\n')
    print(f"prep_res: {len(libs)} res dirs, {len(macros)} macros expanded")
    for n in sorted(skipped_dirs):
        print(f"prep_res: skipped {n}: {' '.join(sorted(skipped_dirs[n]))} (API > {MAX_API})")
    for a in sorted(renamed):
        print(f"prep_res: styleable entry android:{a} -> stub attr android_{a} (not in API-29 framework) in {', '.join(sorted(renamed[a]))}")
    for a in sorted(dropped):
        print(f"prep_res: dropped android:{a} (not in API-29 framework) from {', '.join(sorted(dropped[a]))}")

main()
