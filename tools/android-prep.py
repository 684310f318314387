#!/usr/bin/env python3
"""Android build step run by Maven (exec-maven-plugin, generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars and puts its
   classes.jar (and libs/*.jar) into target/classes, where javac, kotlinc and surefire see them.
2. Rewrites a copy of each AAR's res/ so that Debian's aapt (v1) accepts it.
3. Runs aapt once over src/main/res and all AAR resources: R.java for the app's package and
   every other package whose R the code imports, and target/resources.ap_.
4. Writes com/android/tools/test_config.properties so that Robolectric loads those resources.
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(root, "target")
aars = os.path.join(target, "aars")
unpacked = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
rdir = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
project_res = os.path.join(root, "src", "main", "res")
framework = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "app.norvator.tv.norvator"
# Packages whose R the code imports besides the app's own.
CODE_R_PACKAGES = ["app.res", "res", "ui", "app.ui", "app.di2", "app.resources", "components", "app.design"]


def framework_attrs():
    cache = os.path.join(target, "framework-attrs.txt")
    if not os.path.exists(cache):
        out = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+)", out)))
        with open(cache, "w") as f:
            f.write("\n".join(names))
    with open(cache) as f:
        return set(f.read().split())


def rewrite_xml(text, in_values, attrs, macros):
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    if in_values:
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>", "", text)
        text = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:)', r"\1\2", text)
        text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

        def drop_attr(m):
            return "" if m.group(1) not in attrs else m.group(0)
        text = re.sub(r'<attr name="android:(\w+)"\s*/>', drop_attr, text)
        text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>', drop_attr, text, flags=re.S)
        text = re.sub(r'<item name="android:(\w+)"[^>]*/>', drop_attr, text)
    else:
        text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in attrs else "", text)
    return text


def prepare_res(src, dst, attrs):
    macros = {}
    for d in os.listdir(src):
        if d.startswith("values"):
            for fn in os.listdir(os.path.join(src, d)):
                with open(os.path.join(src, d, fn), encoding="utf-8") as f:
                    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()):
                        macros[name] = value
    for d in os.listdir(src):
        m = re.search(r"-v(\d+)(-|$)", d)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for fn in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, fn), os.path.join(dst, d, fn)
            if fn.endswith(".xml"):
                with open(s, encoding="utf-8") as f:
                    text = f.read()
                with open(t, "w", encoding="utf-8") as f:
                    f.write(rewrite_xml(text, d.startswith("values"), attrs, macros))
            else:
                shutil.copy(s, t)


def framework_attr_ids():
    """android:attr ids of the newer framework Robolectric runs (its android-all jar), by name."""
    jars = sorted(__import__("glob").glob(os.path.expanduser("~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar")))
    if not jars:
        return {}
    out = subprocess.run(["javap", "-constants", "-cp", jars[-1], "android.R$attr"], capture_output=True, text=True).stdout
    return {n: int(v) for n, v in re.findall(r"public static final int (\w+) = (-?\d+);", out)}


def restore_dropped_styleable_attrs(src_dirs, attrs):
    """Styleable entries for android attrs that Debian's older framework lacks (e.g. android:lStar)
    were dropped for aapt, yet library classes read their R.styleable index fields: add them back
    to each generated R.java with the newer framework's attr id, keeping every array sorted."""
    styleables = {}
    for src in src_dirs:
        for d in os.listdir(src):
            if not d.startswith("values"):
                continue
            for fn in os.listdir(os.path.join(src, d)):
                with open(os.path.join(src, d, fn), encoding="utf-8") as f:
                    text = f.read()
                for name, body in re.findall(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', text, re.S):
                    key = name.replace(".", "_")
                    styleables[key] = styleables.get(key, []) + [n for n in re.findall(r'<attr name="([^"]+)"', body) if n not in styleables.get(key, [])]
    styleables = {k: v for k, v in styleables.items() if any(n.startswith("android:") and n[8:] not in attrs for n in v)}
    if not styleables:
        return
    ids = framework_attr_ids()
    for dirpath, _, files in os.walk(rdir):
        for fn in files:
            if fn != "R.java":
                continue
            path = os.path.join(dirpath, fn)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            for s, names in styleables.items():
                arr = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % re.escape(s), text)
                if not arr:
                    continue
                values = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", arr.group(1))]
                entries = {"%s_%s" % (s, f): values[int(i)] for f, i in
                           re.findall(r"public static final int %s_(\w+) = (\d+);" % re.escape(s), text) if int(i) < len(values)}
                if len(entries) != len(values):
                    continue
                for n in names:
                    field = s + "_" + n.replace(":", "_").replace(".", "_")
                    if field not in entries and n.startswith("android:") and n[8:] in ids:
                        entries[field] = ids[n[8:]]
                if len(entries) == len(values):
                    continue
                order = sorted(entries, key=lambda k: entries[k])
                text = text.replace(arr.group(0), "public static final int[] %s = {\n            %s\n        };"
                                    % (s, ", ".join("0x%08x" % entries[k] for k in order)))
                for i, k in enumerate(order):
                    decl = re.search(r"public static final int %s = \d+;" % re.escape(k), text)
                    line = "public static final int %s = %d;" % (k, i)
                    text = text.replace(decl.group(0), line) if decl else text.replace(
                        "public static final int[] %s = {" % s, line + "\n        public static final int[] %s = {" % s)
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def main():
    os.makedirs(classes, exist_ok=True)
    attrs = framework_attrs()
    res_dirs, packages = [], []
    for fn in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not fn.endswith(".aar"):
            continue
        name = fn[:-4]
        out = os.path.join(unpacked, name)
        if not os.path.exists(os.path.join(out, ".done")):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aars, fn)) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libs = os.path.join(out, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
            if os.path.isdir(os.path.join(out, "res")):
                prepare_res(os.path.join(out, "res"), os.path.join(out, "res-aapt"), attrs)
            open(os.path.join(out, ".done"), "w").close()
        if os.path.isdir(os.path.join(out, "res-aapt")):
            res_dirs.append(os.path.join(out, "res-aapt"))
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            pkg = re.search(r'package="([^"]+)"', f.read())
        if pkg and pkg.group(1) not in packages:
            packages.append(pkg.group(1))
    packages += [p for p in CODE_R_PACKAGES if p not in packages]

    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", project_res]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-I", framework, "-J", rdir, "--extra-packages", ":".join(packages), "-F", apk]
    subprocess.run(cmd, check=True)
    restore_dropped_styleable_attrs([os.path.join(os.path.dirname(r), "res") for r in res_dirs], attrs)

    props = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
                % (apk, manifest, APP_PACKAGE))


main()
