#!/usr/bin/env python3
"""A small manifest merger (AGP's is not available): app manifest + library manifests.

usage: merge_manifest.py APP_MANIFEST APP_PACKAGE OUT [LIB_MANIFEST ...]

 * sets package="APP_PACKAGE" when the app manifest has none (Gradle 'namespace' style);
 * replaces ${applicationId} everywhere;
 * appends each library's <uses-permission>, <permission> and <application> children
   (activity, service, receiver, provider, meta-data, ...), names made absolute with the library's package;
   an element whose android:name is already there gets only its missing <meta-data> children
   (androidx.startup's InitializationProvider is declared by several libraries);
 * honours tools:node="remove" in the app manifest, then drops every tools: attribute;
 * drops <queries> (aapt2 10 rejects it) and android: attributes not public in the API-29 framework
   (read from the aapt2 dump next to OUT's parent: ../fw29.dump).
"""
import os, re, sys
import xml.etree.ElementTree as ET

A = 'http://schemas.android.com/apk/res/android'
T = 'http://schemas.android.com/tools'
ET.register_namespace('android', A)
ET.register_namespace('tools', T)
NAME = '{%s}name' % A

def public_attrs(out):
    dump = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(out))), 'fw29.dump')
    if not os.path.exists(dump):
        return None
    return set(re.findall(r'resource 0x[0-9a-f]+ attr/(\S+) PUBLIC', open(dump).read()))

def load(path, pkg):
    return ET.fromstring(open(path, encoding='utf-8').read().replace('${applicationId}', pkg))

def absname(n, lib_pkg):
    if n and n.startswith('.'):
        return lib_pkg + n
    if n and '.' not in n:
        return lib_pkg + '.' + n
    return n

def main():
    app_path, pkg, out = sys.argv[1:4]
    app = load(app_path, pkg)
    app.set('package', app.get('package') or pkg)
    application = app.find('application')
    if application is None:
        application = ET.SubElement(app, 'application')
    removed = {e.get(NAME) for e in app.iter() if e.get('{%s}node' % T) == 'remove'}
    for e in list(application):
        if e.get('{%s}node' % T) == 'remove':
            application.remove(e)
    for e in list(app):
        if e.get('{%s}node' % T) == 'remove':
            app.remove(e)
    have = {(e.tag, absname(e.get(NAME), pkg)): e for e in application}
    perms = {(e.tag, e.get(NAME)) for e in app if e.tag in ('uses-permission', 'permission')}
    for lib_path in sys.argv[4:]:
        lib = load(lib_path, pkg)
        lib_pkg = lib.get('package', '')
        for e in lib:
            if e.tag in ('uses-permission', 'permission') and (e.tag, e.get(NAME)) not in perms and e.get(NAME) not in removed:
                perms.add((e.tag, e.get(NAME)))
                app.insert(0, e)
        la = lib.find('application')
        if la is None:
            continue
        for e in la:
            n = absname(e.get(NAME), lib_pkg)
            if n in removed:
                continue
            if n:
                e.set(NAME, n)
            key = (e.tag, n)
            if key in have:
                old = have[key]
                names = {m.get(NAME) for m in old.findall('meta-data')}
                for m in e.findall('meta-data'):
                    if m.get(NAME) not in removed and m.get(NAME) not in names:
                        old.append(m)
                continue
            have[key] = e
            application.append(e)
    pub = public_attrs(out)
    for parent in app.iter():
        for c in list(parent):
            if c.tag == 'queries' or c.get('{%s}node' % T) == 'remove':
                parent.remove(c)
    for e in app.iter():
        for k in list(e.attrib):
            if k.startswith('{%s}' % T):
                del e.attrib[k]
            elif pub is not None and k.startswith('{%s}' % A) and k[len(A) + 2:] not in pub:
                del e.attrib[k]
    ET.ElementTree(app).write(out, encoding='utf-8', xml_declaration=True)
    print(f"merge_manifest: {len(sys.argv) - 4} library manifests merged into {out}")

main()
