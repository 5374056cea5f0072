#!/usr/bin/env python3
"""Gets the sources and resources ready for Maven's compilers and for Robolectric.

Maven puts no AAR on a class path, and Debian's aapt (API 29) can't read every AAR's resources
as they come.
  1. "prepare.py classes", run by build/aar/pom.xml: each AAR's classes.jar and libs/*.jar go into
     build/aar/target/classes, which the app's build has on its class path.
Then, run by pom.xml in generate-sources:
  2. the app's res and the AARs' res are compiled by aapt into target/app.ap_, with R classes for
     the app's four packages and every AAR package that has resources;
  3. target/app-src holds links to the sources to build: src/main/java and stubs/, less the files
     that build/not-yet-built.txt names;
  4. Robolectric is told where the compiled resources and the manifest are.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AAR_TARGET = os.path.join(ROOT, 'build', 'aar', 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
FRAMEWORK_API = 29
APP_PACKAGES = ['qsbk.app.core', 'qsbk.app.live', 'qsbk.app.pay']


def aar_paths():
    with open(os.path.join(AAR_TARGET, 'aars.txt')) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p.endswith('.aar')]


def unpack_classes(aars):
    classes = os.path.join(AAR_TARGET, 'classes')
    stamp = os.path.join(AAR_TARGET, 'classes.stamp')
    # the libraries and this script decide what is unpacked: either changing unpacks again
    done = '\n'.join(aars + [str(os.path.getmtime(os.path.abspath(__file__)))])
    if os.path.exists(stamp) and open(stamp).read() == done:
        return
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with z.open(name) as jar_file, zipfile.ZipFile(jar_file) as jar:
                        for entry in jar.namelist():
                            # Kotlin finds a library's top-level functions through its .kotlin_module
                            if (not entry.startswith('META-INF/') or entry.endswith('.kotlin_module')) \
                                    and not entry.endswith('/'):
                                jar.extract(entry, classes)
    with open(stamp, 'w') as f:
        f.write(done)


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+)', out))


def fix_values(text, known_attrs):
    # aapt wants <item type="id"> where newer AARs write <id>
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>[^<]*</id>', r'<item type="id" name="\1"/>', text)
    # attributes of the framework newer than API 29 are dropped where styles and styleables use them
    def known(m):
        return m.group(0) if m.group(1) in known_attrs else ''
    text = re.sub(r'<attr name="android:(\w+)"\s*/>', known, text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>', known, text, flags=re.S)
    text = re.sub(r'<item name="android:(\w+)"[^>]*/>', known, text)
    # the framework's own attributes are used, not declared again with a format
    text = re.sub(r'<attr format="[^"]*" name="(android:\w+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    # an attribute named twice in one styleable (constraintlayout) is kept once
    def once(block):
        seen = set()
        def first(m):
            if m.group(1) in seen:
                return ''
            seen.add(m.group(1))
            return m.group(0)
        return re.sub(r'<attr name="([^"]+)"\s*/>', first, block.group(0))
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', once, text, flags=re.S)
    # an attribute declared twice with its format (constraintlayout) is kept once
    seen, parts = set(), []
    for part in re.split(r'(<attr name="[^"]+" format="[^"]+"\s*/>|<attr name="[^"]+" format="[^"]+"\s*>.*?</attr>)', text, flags=re.S):
        m = re.match(r'<attr name="([^"]+)" format=', part)
        if m:
            if m.group(1) in seen:
                part = '<attr name="%s"/>' % m.group(1)
            seen.add(m.group(1))
        parts.append(part)
    return ''.join(parts)


def qualifier_api(dirname):
    m = re.search(r'-v(\d+)$', dirname)
    return int(m.group(1)) if m else 0


def macros(src):
    """aapt2's macros of one AAR, to be put in place where they are used."""
    found = {}
    for d in os.listdir(src):
        if d.startswith('values'):
            for name in os.listdir(os.path.join(src, d)):
                with open(os.path.join(src, d, name), encoding='utf-8') as f:
                    found.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
    return found


def fix_res(src, dst, known_attrs):
    found = macros(src)
    for d in sorted(os.listdir(src)):
        if qualifier_api(d) > FRAMEWORK_API:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for name in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, name), os.path.join(dst, d, name)
            if name.endswith('.xml'):
                with open(s, encoding='utf-8') as f:
                    text = f.read()
                text = re.sub(r'@macro/(\w+)', lambda m: found[m.group(1)], text)
                if d.startswith('values'):
                    text = fix_values(text, known_attrs)
                else:
                    text = text.replace('"@id/', '"@+id/')  # aapt reads ids in order: a later one is declared here
                    text = re.sub(r'\s(android:(\w+))="[^"]*"',
                                  lambda m: m.group(0) if m.group(2) in known_attrs else '', text)
                with open(t, 'w', encoding='utf-8') as f:
                    f.write(text)
            else:
                shutil.copyfile(s, t)


def unpack_res(aars):
    """Each AAR's res, fixed for aapt, under target/aar-res/<n>; returns (res dirs, packages)."""
    base = os.path.join(TARGET, 'aar-res')
    known = None
    dirs, packages = [], []
    for i, aar in enumerate(aars):
        if '/com/android/support/' in aar:
            continue  # only the classes of the old support library are wanted (ARouter calls them)
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if not any(n.startswith('res/') and not n.endswith('/') for n in names):
                continue
            out = os.path.join(base, os.path.basename(aar)[:-4])
            res = os.path.join(out, 'res')
            if not os.path.isdir(res):
                raw = os.path.join(out, 'raw')
                z.extractall(raw, [n for n in names if n.startswith('res/')])
                if known is None:
                    known = framework_attrs()
                fix_res(os.path.join(raw, 'res'), res, known)
                shutil.rmtree(raw)
        dirs.append(res)
        packages.append(package)
    return dirs, packages


def compile_res(res_dirs, packages):
    gen = os.path.join(TARGET, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'app.ap_'),
           '--extra-packages', ':'.join(APP_PACKAGES + sorted(set(packages)))]
    own_res = os.path.join(ROOT, 'src', 'main', 'res')
    for d in [own_res] + res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.exit('aapt failed:\n' + r.stdout[-5000:] + r.stderr)
    alias_dropped_framework_attrs(gen)


def alias_dropped_framework_attrs(gen):
    # A styleable that lost android:X (newer than API 29) but also names the library's own X, as
    # ColorStateListItem does with lStar, gets its X_android_X index pointing at the library's X,
    # so library code that reads either finds it.
    for dirpath, _, files in os.walk(gen):
        for name in files:
            if name != 'R.java':
                continue
            path = os.path.join(dirpath, name)
            with open(path) as f:
                text = f.read()
            added = []
            for styleable, attr, index in re.findall(r'public static final int (\w+?)_(lStar) = (\d+);', text):
                field = '%s_android_%s' % (styleable, attr)
                if 'int %s ' % field not in text:
                    added.append('        public static final int %s = %s;\n' % (field, index))
            if added:
                i = text.index('public static final class styleable {')
                i = text.index('\n', i) + 1
                with open(path, 'w') as f:
                    f.write(text[:i] + ''.join(added) + text[i:])


def link_sources():
    left_out = set()
    for name in ['not-yet-built.txt', 'left-out.txt']:
        with open(os.path.join(ROOT, 'build', name)) as f:
            left_out |= {l.strip() for l in f if l.strip() and not l.startswith('#')}
    out = os.path.join(TARGET, 'app-src')
    shutil.rmtree(out, ignore_errors=True)
    for top in ['src/main/java', 'stubs']:
        for dirpath, _, files in os.walk(os.path.join(ROOT, top)):
            for name in files:
                path = os.path.relpath(os.path.join(dirpath, name), ROOT)
                if not name.endswith(('.java', '.kt')) or path in left_out:
                    continue
                link = os.path.join(out, os.path.relpath(path, top))
                os.makedirs(os.path.dirname(link), exist_ok=True)
                os.symlink(os.path.join(ROOT, path), link)
    os.makedirs(out, exist_ok=True)


def robolectric_config():
    d = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'app.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(ROOT, 'src', 'main', 'assets'))
        f.write('android_custom_package=qsbk.app\n')


def main():
    aars = aar_paths()
    if sys.argv[1:] == ['classes']:
        unpack_classes(aars)
        return
    res_dirs, packages = unpack_res(aars)
    compile_res(res_dirs, packages)
    link_sources()
    robolectric_config()


if __name__ == '__main__':
    main()
