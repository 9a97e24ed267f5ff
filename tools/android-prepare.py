#!/usr/bin/env python3
"""Build step (run by Maven at initialize): puts the AARs' classes on the class paths and compiles
the app's manifest and res/ with the AARs' res/ through Debian's aapt, for Robolectric to load."""
import glob, os, re, shutil, subprocess, sys, zipfile

target = sys.argv[1]
base = os.path.dirname(target)
framework = '/usr/share/android-framework-res/framework-res.apk'
out = os.path.join(target, 'aar-x')
shutil.rmtree(out, ignore_errors=True)

def unpack(aar, classes):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(out, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
    return dest

main = sorted(glob.glob(os.path.join(target, 'aar', 'main', '*.aar')))
names = {os.path.basename(a) for a in main}
dirs = [unpack(a, os.path.join(target, 'classes')) for a in main]
for aar in sorted(glob.glob(os.path.join(target, 'aar', 'test', '*.aar'))):
    if os.path.basename(aar) not in names:
        unpack(aar, os.path.join(target, 'test-classes'))

# aapt 1 knows only the framework's attributes and not the <id name=".."/> shorthand.
dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
known = set(re.findall(r'android:attr/(\w+)', dump))
def unknown(m):
    return m.group(1) not in known
packages, res_dirs = [], []
for d in dirs:
    manifest = os.path.join(d, 'AndroidManifest.xml')
    if os.path.exists(manifest):
        packages.append(re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1))
    res = os.path.join(d, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    for xml in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(xml, encoding='utf-8').read()
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'^\s*<(?:item|attr) name="android:(\w+)".*\n', lambda m: m.group(0) if m.group(1) in known else '', text, flags=re.M)
        text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known or m.group(1) in ('id',) else '', text)
        open(xml, 'w', encoding='utf-8').write(text)
    res_dirs.append(res)

gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-S', os.path.join(base, 'src/main/res')]
for r in res_dirs:
    cmd += ['-S', r]
cmd += ['-I', framework, '-J', gen, '--extra-packages', ':'.join(sorted(set(packages))), '-F', apk]
subprocess.run(cmd, check=True)
# The app keeps its own committed R.java, whose ids res/values/public.xml pins.
os.remove(os.path.join(gen, 'com', 'mivator', 'doseleaf', 'R.java'))

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={base}/src/main/AndroidManifest.xml\n'
            f'android_merged_resources={base}/src/main/res\n'
            f'android_merged_assets={base}/src/main/assets\n'
            f'android_resource_apk={apk}\n'
            'android_custom_package=com.mivator.doseleaf\n')
