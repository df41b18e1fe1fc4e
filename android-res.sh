#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AAR dependencies, puts their classes on the
# class path (target/classes), and makes R and the resource package with Debian's aapt.
set -e
target=$1
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r"
res=""
packages=com.fenrevex.sdk:com.fenrevex.keyboard
for f in "$target"/aar-files/*.aar; do
    d=$aars/$(basename "$f" .aar)
    [ -d "$d" ] || unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qon "$d/classes.jar" -d "$target/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qon "$j" -d "$target/classes"; done
    [ -d "$d/res" ] && res="$res -S $d/res"
    p=$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    [ -n "$p" ] && packages=$packages:$p
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.norsavel.qcline
PROPS
